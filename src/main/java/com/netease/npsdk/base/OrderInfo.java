package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;

/**
 * Description：当前订单信息
 */
public class OrderInfo {
    /**订单类型: 0 商品支付, 1 充值平台币, 2 充值钱包**/
    private static int orderType = 0;
    private static String productId = "";
    private static String productName = "";
    /**金额(分)**/
    private static long totalFee = 0L;
    private static String orderId = "";
    private static String callbackInfo = "";
    private static String callbackUrl = "";
    private static String currentcyType = "";

    private static long actualPay = 0L;
    private static long currencyPay = 0L;
    private static long walletPay = 0L;
    private static long walletBalance = 0L;

    public static void init(int type, String id, String name, long price, String orderid, String info, String url, String currency) {
        orderType = type;
        productId = id;
        productName = name;
        totalFee = price;
        orderId = orderid;
        callbackInfo = info;
        callbackUrl = url;
        currentcyType = currency;
    }

    public static void init(int type, String name, long price, String orderid, String info, String url, String currency) {
        init(type, "", name, price, orderid, info, url, currency);
    }

    public static int getOrderType() {
        return orderType;
    }

    public static String getProductId() {
        return productId;
    }

    public static String getProductName() {
        return productName;
    }

    public static long getTotalFee() {
        return totalFee;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static String getCallbackInfo() {
        return callbackInfo;
    }

    public static String getCallbackUrl() {
        return callbackUrl;
    }

    public static String getCurrentcyType() {
        return currentcyType;
    }

    // 游戏即当前应用
    public static long getGameId() {
        return IUtils.getMiddleAppid();
    }

    // 调用方没有设置 app 标识, 固定为 false
    public static boolean getAppFlag() {
        return false;
    }

    public static long getActualPay() {
        return actualPay;
    }

    public static void setActualPay(long pay) {
        actualPay = pay;
    }

    public static long getCurrencyPay() {
        return currencyPay;
    }

    public static void setCurrencyPay(long pay) {
        currencyPay = pay;
    }

    public static long getWalletPay() {
        return walletPay;
    }

    public static void setWalletPay(long pay) {
        walletPay = pay;
    }

    public static long getWalletBalance() {
        return walletBalance;
    }

    public static void setWalletBalance(long balance) {
        walletBalance = balance;
    }
}
