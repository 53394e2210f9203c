/*
 * Callback for order creation: afterSuccess gets the created NEOrder, afterFailed a message and an
 * exception that may be null, as Charger passes it.
 */
package com.netease.nusdk.base;

public interface DoAfter {
    /**
     * 创建订单成功
     */
    void afterSuccess(NEOrder neOrder);
    /**
     * 创建订单失败
     */
    void afterFailed(String msg, Exception e);
}
