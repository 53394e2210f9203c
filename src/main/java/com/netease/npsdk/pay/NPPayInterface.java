/*
 * Singleton that routes a chosen PayType code to its payment channel. init must run first to
 * prepare device info, utilities and the WeChat config. pay records the activity and listener,
 * then dispatches. A code matching no branch does nothing and never calls the listener. Both
 * package checks use payActivity, which only pay sets, so they need a prior pay call.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.pay.channel.ApliPay;
import com.netease.npsdk.pay.channel.NPWebPay;
import com.netease.npsdk.pay.channel.WXPay;
import com.netease.npsdk.pay.channel.WXConfig;
import com.netease.npsdk.protocol.CurrencyInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class NPPayInterface {

	
	/**
	 * 当前发起支付的activity
	 */
	public Activity payActivity;
	
	private NPPayListener resultListener = null; 

	private static NPPayInterface instance;

	public static synchronized NPPayInterface instance() {
		if (instance == null)
			instance = new NPPayInterface();
		return instance;
	}
	
	public void init(Context context){
		DeviceInfo.init(context);
		IUtils.init(context);
		WXConfig.initWxConfig(context);
				
	}

	public void pay(Activity activity, int paytype, NPPayListener eventhandler) {
		payActivity = activity;
		resultListener = eventhandler;
		
		// 支付宝客户端
		if (paytype == PayType.APLIPAY_APP) {
			ApliPay.instance().pay(activity, eventhandler);
		} else if (paytype == PayType.APLIPAY_WEB) {			
			// web支付。1.支付宝web，2.微信web
				NPWebPay.instance().pay(activity,PayType.APLIPAY_WEB, eventhandler);
			
		}else if(paytype == PayType.WX_WEB){
			// WeChat web pay goes ahead only when the WeChat package is installed. Otherwise the
			// same resource string is shown as a toast and passed to payFail.
			boolean isSupport = isSupportWXPay();			
			if(isSupport)
				NPWebPay.instance().pay(activity,PayType.WX_WEB, eventhandler);
			else{
				Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_wechatpay_notinstalled"), Toast.LENGTH_LONG).show();
				eventhandler.payFail(NPResultData.PAY_FAIL, ResourceUtils.getString(activity, "toastmsg_wechatpay_notinstalled"));
			}
		}else if(paytype == PayType.WX_PLUGIN){		
			WXPay.instance().wxPay(activity,eventhandler);
		}else if(paytype == PayType.CURRENCY_PAY){
			//平台币支付功能
			CurrencyInfo.instance().payCurrency(payActivity,eventhandler);
		}

		
	}

	public NPPayListener getPayListener() {
		return resultListener;
	}
	
	/**
	 * 判断是否支持微信支付
	 * 
	 * @return
	 */
	private boolean isSupportWXPay() {
		// Installed means getPackageInfo returns without NameNotFoundException for
		// "com.tencent.mm".
		PackageInfo packageInfo = null;
		try {
			PackageManager pm = payActivity.getPackageManager();
			packageInfo = pm.getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}

		return packageInfo != null;
	}
	
	/**
	 * 判断package是否存在
	 * @param pkgName
	 * @return
	 */
	public boolean checkPackage(String pkgName) {

		// A null or empty name returns false without asking PackageManager.
		if (pkgName == null || "".equals(pkgName))
			return false;

		try {
			// GET_UNINSTALLED_PACKAGES also matches apps removed with their data kept, so those
			// count as present.
			payActivity.getPackageManager().getApplicationInfo(pkgName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	
}
