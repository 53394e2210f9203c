/*
 * Runs extended charges the same way ChargerImpl runs charges. payExtend marks the request as a
 * charge, stores it with the context and asks the inherited createOrder to make an order with this
 * object as the callback. afterSuccess then sends one payment through NPSDKHelper.pay under a
 * fixed product name, without a product id or currency type. The helper's result reaches the
 * request's payCallback and is shown in a toast.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.netease.npsdk.helper.NPPayInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.NEMoney;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayExtend;
import com.netease.nusdk.base.PayInfo;

import java.math.BigDecimal;

public class payExtendImpl extends PayExtend implements DoAfter {

	private UserManagerImpl userManagerImpl = new UserManagerImpl();
	private int total_fee;
	private PayInfo payInfo;
	private int payCount = 0;
	private Context context;
	protected static final String TAG = "sfwaring";

	/**
	 * Stores the first context and request; payExtend replaces both on each call.
	 */
	public payExtendImpl(Context context, PayInfo payItem) {
		super();
		this.context = context;
		this.payInfo = payItem;
	}

	@Override
	public void afterFailed(String errorInfo, Exception exception) {
		if (payInfo.payCallback != null) {
			payInfo.payCallback.onFailed(errorInfo);
		}
	}

	@Override
	public void afterSuccess(NEOrder order) {
		if (payInfo.isCharge) {
			doCharge(order);
			// Every request from payExtend is a charge, so this branch runs and payCount takes
			// defaultCount.
			payCount = payInfo.defaultCount;
		} else {
			doPay(order);
		}
	}

	public void doPay(NEOrder order) {
		pay(order);
	}

	public void doCharge(NEOrder order) {
		pay(order);
	}

	private void pay(NEOrder order) {

		BigDecimal unitPrice = new BigDecimal(payInfo.unitPrice);
		BigDecimal defaultCount = new BigDecimal(payInfo.defaultCount);
		NEMoney money = NEMoney.createFromRMBFen(unitPrice);
		money.multiply(defaultCount).valueOfRMBFen().intValue();
		// The total is unitPrice times defaultCount, in unitPrice's units; for example, 250 × 4 =
		// 1000.
		total_fee = payInfo.unitPrice * payInfo.defaultCount;
		NPPayInfo npPayInfo = new NPPayInfo();
		npPayInfo.setProductName("金币");
		npPayInfo.setMoney(total_fee);
		// The order id doubles as the pass-through callback info.
		npPayInfo.setOrderId(String.valueOf(order.orderId));
		// 应用可以在此传入需要透传的信息
		npPayInfo.setCallBackInfo(String.valueOf(order.orderId));
		// The context must be an Activity for this cast.
		NPSDKHelper.pay((Activity) context, npPayInfo, new NPPayListener() {

			@Override
			public void paySuccess(String payOrder) {
				Log.e(TAG, "购买成功，订单号: " + payOrder);
				payInfo.payCallback.onSuccess("pay succeeded. orderNumber = " + payOrder);
				Toast.makeText(context, "购买成功", Toast.LENGTH_LONG).show();
			}

			@Override
			public void payFail(int errorcode,String errorinfo) {
				Log.e(TAG, "购买失败，错误信息: " + errorinfo);
				payInfo.payCallback.onFailed("pay failed. errorcode = " + errorcode + ". error message = " + errorinfo);
				Toast.makeText(context, "购买失败", Toast.LENGTH_LONG).show();
			}
		});
	}

	public String sign(String param, String secretKey){
		return MD5.sign(param, secretKey);
	}

	@Override
	public void payExtend(Context context, PayInfo payItem) {
		this.context = context;
		payItem.isCharge = true;
		this.payInfo = payItem;
		this.createOrder(context, payInfo, this, null);
	}

}
