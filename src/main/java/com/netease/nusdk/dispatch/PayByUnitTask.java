/*
 * Runnable that starts a unit-price payment through the channel charger. It logs each PayInfo
 * field on its own line and then calls charger().pay with the stored context. Any exception,
 * including one raised while reading the fields for logging, is caught and logged.
 */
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
        // This first line is logged outside the try, so it appears even when the payment attempt
        // fails.
        Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.PAY_LOG));
        try {
            Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.PAY_LOG) + ": call charger(ctx).pay(ctx, payUnitData).");
            Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.PAY_LOG) + ": payUnitData ->");
            Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.PAY_LOG) + ": itemName = " + this.payInfo.itemName);
            Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.PAY_LOG) + ": unitPrice = " + this.payInfo.unitPrice);
            Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.PAY_LOG) + ": defaultCount = " + this.payInfo.defaultCount);
            Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.PAY_LOG) + ": callbackUrl = " + this.payInfo.callbackUrl);
            Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.PAY_LOG) + ": productId = " + this.payInfo.mProductId);
            Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.PAY_LOG) + ": callbackInfo = " + this.payInfo.callbackInfo);
            // This calls pay, not charge, on the same charger that ChargeTask uses.
            this.sdk.getAdapterFactory(this.context).charger().pay(this.context, this.payInfo);
        } catch (Exception e) {
            Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.PAY_LOG) + " e = " + e.toString());
        }
    }
}
