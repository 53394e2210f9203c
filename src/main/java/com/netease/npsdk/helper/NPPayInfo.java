/*
 * Holds one order's details as public fields with plain getters and setters that do no checks.
 * Fields start as empty strings, 0 and "CNY", so an unset field is never null unless a setter is
 * given null. NPSDKHelper.pay and NPSdkImpl.pay pass the object on whole.
 */
package com.netease.npsdk.helper;

/**
 * Description：商品信息类
 */
public class NPPayInfo {

    public String productName = "";//商品名
    public long productPrice = 0;//商品价格
    public String orderid = "";//订单id
    public String callbackURL = "";//回调地址
    public String callbackInfo = "";//回调信息
    public String mCurrentcyType = "CNY";//货币类型
    public String mProductId = "";//商品ID

    public String getProductName() {
        return productName;
    }

    /**
     * NPSDKHelper.pay sends getMoney()/100 to analytics using long division, which drops the
     * remainder; for example 1999 reports 19 and 99 reports 0.
     */
    public long getMoney() {
        return productPrice;
    }

    public String getCallBackInfo() {
        return callbackInfo;
    }

    public String getOrderId() {
        return orderid;
    }

    public String getCallbackURL() {
        return callbackURL;
    }

    public String getCurrentcyType() { return mCurrentcyType; }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setMoney(long money) {
        this.productPrice = money;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callbackInfo = callBackInfo;
    }

    public void setOrderId(String orderId) {
        this.orderid = orderId;
    }

    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    public void setCurrentcyType(String currentcyType) { this.mCurrentcyType = currentcyType; }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String mProductId) { this.mProductId = mProductId; }
}
