/*
 * Runs on the UI thread when SdkBridge.login is called and schedules a LoginTask 200 milliseconds
 * later on the bridge's shared Handler, creating that Handler on first use.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.Constants;

final class DelayedLoginTask
        implements Runnable {
    private final Activity activity;
    private final Object extra;
    final SdkBridge bridge;

    DelayedLoginTask(SdkBridge pBridge, Activity pActivity, Object pObj) {
        bridge = pBridge;
        activity = pActivity;
        extra = pObj;
    }

    @Override
    public final void run() {
        try {
            // A Handler created here binds to the looper of the thread running this task, which is
            // the UI thread when posted through SdkBridge.login.
            if (bridge.handler == null) {
                bridge.handler = new Handler();
            }
            bridge.handler.postDelayed(new LoginTask(this, activity, extra), 200);
        } catch (Throwable throwable) {
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.DELAYED_LOGIN_TAG) + " e = " + throwable.toString());
        }
    }
}
