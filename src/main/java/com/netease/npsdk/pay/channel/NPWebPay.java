/*
 * Starts a web-page payment by constructing a Webpay with the WeChat or Alipay subtype that
 * matches payMode; other modes do nothing.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.PayType;

import java.util.Map;

public class NPWebPay {
	private static NPWebPay instance;
	public Context payActivity;
	public Dialog customDialog;

    Map<String, String> resultunifiedorder;

	public static synchronized NPWebPay instance() {
		if (instance == null) {
			instance = new NPWebPay();
		}
		return instance;
	}

    public void init(Activity activity) {
	}

    /**
     * Returns true for every payMode, including modes that start no Webpay; the new Webpay object
     * is not kept by this class.
     */
    public boolean pay(Context activity,int payMode,final  NPPayListener eventHandler) {
        // 打开网页处理支付
        if (payMode == PayType.WX_WEB) {
            new Webpay(activity,eventHandler,Webpay.PaySubType3rdWeixin);
        }else if (payMode == PayType.APLIPAY_WEB) {
            new Webpay(activity,eventHandler,Webpay.PaySubType3rdAlipay);
        }

        return true;
    }
}
