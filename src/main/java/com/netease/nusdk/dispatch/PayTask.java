/*
 * Runs on the UI thread for SdkBridge.payByPrice, which is also the fallback of payExtendByPrice.
 * It logs each PayInfo field for tracing, then passes the PayInfo to the adapter factory's
 * charger.
 */
package com.netease.nusdk.dispatch;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.Constants;

final class PayTask
        implements Runnable {
    private final PayInfo payInfo;
    private final Context context;
    private SdkBridge bridge;

    PayTask(SdkBridge pBridge, PayInfo pPayInfo, Context pContext) {
        bridge = pBridge;
        payInfo = pPayInfo;
        context = pContext;
    }

    @Override
    public final void run() {
        Log.w(bridge.logTag, IUtils.bytesToString(Constants.PAY_TAG));
        // A failure in the logging, the factory lookup or the charger is caught here with the pay
        // tag and is not reported to the result listener held in PayInfo.
        try {
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.PAY_TAG) + ": call charger(ctx).pay(ctx, payUnitData).");
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.PAY_TAG) + ": payUnitData ->");
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.PAY_TAG) + ": itemName = " + payInfo.itemName);
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.PAY_TAG) + ": unitPrice = " + payInfo.unitPrice);
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.PAY_TAG) + ": defaultCount = " + payInfo.defaultCount);
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.PAY_TAG) + ": callbackUrl = " + payInfo.callbackUrl);
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.PAY_TAG) + ": callbackInfo = " + payInfo.callbackInfo);
            IAdapterFactory adapterFactory = bridge.getAdapterFactory(context);
            // getAdapterFactory caches its result, so reflection runs only on the first call for
            // this bridge. A failed lookup is retried on the next payment.
            adapterFactory.charger().pay(context, payInfo);
        } catch (Exception e) {
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.PAY_TAG) + " e = " + e.toString());
        }
    }
}
