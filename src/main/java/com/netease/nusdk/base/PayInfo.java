/*
 * Holds the parameters of one payment request: item name, product id, currency, unit price,
 * default quantity, server callback URL, pass-through data and the listener that receives the
 * result. All fields are public and are set directly by the constructors. The shorter constructor
 * fills product id and currency with fixed defaults. isCharge is set by neither constructor, so it
 * stays false until a caller assigns it.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.helper.NEOnlinePayResultListener;

public class PayInfo {
	/**
	 * Full form: every field except isCharge is copied from the arguments as given, with no checks
	 * on price or amount.
	 */
	public PayInfo(String itemname, String productId, String currencyType, int price,
			int amount, String backurl, String developData, NEOnlinePayResultListener callback) {
		this.itemName = itemname;
		this.mProductId = productId;
		this.mCurrentcyType = currencyType;
		this.unitPrice = price;
		this.defaultCount = amount;
		this.callbackUrl = backurl;
		this.callbackInfo = developData;
		this.payCallback = callback;
	}

	/**
	 * For callers with no catalogue entry: the product id and currency fall back to the fixed
	 * values assigned below, the currency being CNY.
	 */
	public PayInfo(String itemname, int price,
			int amount, String backurl, String developData, NEOnlinePayResultListener callback) {
		this.itemName = itemname;
		this.unitPrice = price;
		this.defaultCount = amount;
		this.callbackUrl = backurl;
		this.callbackInfo = developData;
		this.payCallback = callback;
		mProductId = "com.netease.boltrend.default";
		mCurrentcyType = "CNY";
	}
    /**
     * 充值物品名称，由游戏方「自行定义及生成」，支付成功后在支付结果页面展示。
     * 限制：不允许字母或字符组成的无意义字符串
     *
     */
    public String itemName;
    
    /**
     * 开发者根据应用自身计费实际需求，为每个计费点设计的一个唯一标识id，请务必与商品详情页填写的内容保持一致
     *
     */
    public String mProductId;
    
    /**
     * 填写同步到商品详情模块的货币类型id，默认为人民币(CNY)。
     */
    public String mCurrentcyType;
    
    /**
     * 物品单价，单位为人民币分
     * 
     * 如果同步了商品列表到易盾，将由易盾来支付时直接设置商品的单价
     * 
     */
    public int unitPrice;
    
    /**
     * 默认购买数量（玩家可选择），表示几个简位单价，不允许为零或负数
     * 
     */
    public int defaultCount;

    /**
     * 充值成功回调URL，请参阅回调文档，此参数传空串
     * 
     * 如果游戏有自己的服务器，接收此充值成功回调URL
     *
     */
    public String callbackUrl;
    
    /**
     * 开发者透传信息（可空,长度不超过60），支付结果通知时，会回传给开发者CP，请参阅回调文档。
     *
     */
    public String callbackInfo;
    
    /**
     * Listener that receives the outcome of this payment; neither constructor checks it for null.
     */
    public NEOnlinePayResultListener payCallback;
    public boolean isCharge;    //标记是否先充值后购买
}
