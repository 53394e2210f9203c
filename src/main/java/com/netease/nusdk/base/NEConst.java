package com.netease.nusdk.base;

@SuppressWarnings("UnusedDeclaration")
public class NEConst {
    public static final String NUSDK_VERSION = "2.1.0";
    /**下单请求地址**/
    public static final String ORDER_URL = "https://api.payment-service.example/fs/order";
}
