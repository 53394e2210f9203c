/*
 * Posted to the UI thread by SdkBridge.logout with no delay; it gets the adapter factory and asks
 * its user manager to log out, passing the extra object through.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.Constants;

final class LogoutTask
        implements Runnable {
    private final Activity activity;
    private final Object extra;
    private SdkBridge bridge;

    LogoutTask(SdkBridge pBridge, Activity pActivity, Object pObj) {
        bridge = pBridge;
        activity = pActivity;
        extra = pObj;
    }

    @Override
    public final void run() {
        // Any Throwable, including one from the reflective factory lookup, is logged with the
        // logout tag and swallowed, so the caller gets no result.
        try {
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.LOGOUT_TAG));
            IAdapterFactory adapterFactory = bridge.getAdapterFactory(activity);
            adapterFactory.userManager().logout(activity, extra);
        } catch (Throwable e) {
            Log.w(bridge.logTag, IUtils.bytesToString(Constants.LOGOUT_TAG) + " e = " + e.toString());
        }
    }
}
