/*
 * Holds an order id together with its signed order string.
 */
package com.netease.nusdk.base;

public class NEOrder {
    public String orderId;
    public String signedOrder;
}
