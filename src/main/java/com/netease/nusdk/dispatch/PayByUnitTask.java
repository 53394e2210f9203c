package com.netease.nusdk.dispatch;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.Constants;

final class PayByUnitTask implements Runnable {
    private SdkBridge sdk;
    private final PayInfo payInfo;
    private final Context context;

    PayByUnitTask(SdkBridge sdk, PayInfo payInfo, Context context) {
        this.sdk = sdk;
        this.payInfo = payInfo;
        this.context = context;
    }

    @Override
    public final void run() {
        Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.PAY_LOG));
        try {
            Log.w(this.sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(Constants.PAY_LOG))).append(": call charger(ctx).pay(ctx, payUnitData).").toString());
            Log.w(this.sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(Constants.PAY_LOG))).append(": payUnitData ->").toString());
            Log.w(this.sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(Constants.PAY_LOG))).append(": itemName = ").append(this.payInfo.itemName).toString());
            Log.w(this.sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(Constants.PAY_LOG))).append(": unitPrice = ").append(this.payInfo.unitPrice).toString());
            Log.w(this.sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(Constants.PAY_LOG))).append(": defaultCount = ").append(this.payInfo.defaultCount).toString());
            Log.w(this.sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(Constants.PAY_LOG))).append(": callbackUrl = ").append(this.payInfo.callbackUrl).toString());
            Log.w(this.sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(Constants.PAY_LOG))).append(": productId = ").append(this.payInfo.mProductId).toString());
            Log.w(this.sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(Constants.PAY_LOG))).append(": callbackInfo = ").append(this.payInfo.callbackInfo).toString());
            this.sdk.getAdapterFactory(this.context).charger().pay(this.context, this.payInfo);
        } catch (Exception e) {
            Log.w(this.sdk.logTag, new StringBuilder(String.valueOf(IUtils.bytesToString(Constants.PAY_LOG))).append(" e = ").append(e.toString()).toString());
        }
    }
}
