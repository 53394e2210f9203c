package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPPayInfo;

/**
 * Entry points for the floating-ball payment and the two recharges. In NPPayCenter each call
 * replaces the earlier listener.
 */
public interface PayManager {
 
	//初始化
	public void init(Context context);

	/** 悬浮球支付接口
	*activity 	当前activity
	*payItem 支付参数
	*payinfo 支付回调
	
	**/	
	void pay(final Activity activity, NPPayInfo payItem,final NPPayListener payinfo);
    /**
     * 充值平台币
	 * @param activity
     * @param orderid
     */
    void rechargeCurrency(final Activity activity, String orderid,final NPPayListener payinfo);

    /**
     * 充值钱包
     * @param activity
     * @param orderid
     */
    void rechargeWallet(final Activity activity, String orderid,final NPPayListener payinfo);
 
}
