/*
 * Posted to the UI thread by SdkBridge.payExtendByPrice once an extended-pay implementation has
 * been loaded; it runs that implementation through bridge.payExtend.
 */
package com.netease.nusdk.dispatch;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayExtendInfo;
import com.netease.nusdk.utils.Constants;

final class PayExtendByPriceTask
        implements Runnable {
    private final Context context;
    private final PayExtendInfo info;
    private SdkBridge bridge;

    PayExtendByPriceTask(SdkBridge pBridge, Context pContext, PayExtendInfo pInfo) {
        bridge = pBridge;
        context = pContext;
        info = pInfo;
    }

    @Override
    public final void run() {
        try {
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.PAY_EXTEND_TAG));
            bridge.payExtend(context, info);
        } catch (Exception e) {
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.PAY_EXTEND_TAG) + " e = " + e.toString());
        }
    }
}
