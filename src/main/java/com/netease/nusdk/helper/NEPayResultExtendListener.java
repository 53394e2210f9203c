package com.netease.nusdk.helper;

/**
 * Registered through NEOnlineHelper.setPayResultExtendListener; it is an abstract class, not an
 * interface.
 */
public abstract class NEPayResultExtendListener {

    /**
     * 回调
     *
     * @param action   命令
     * @param jsonResp 返回参数
     */
    public abstract void onPayResponse(String action, String jsonResp);
}
