/*
 * Runs on the UI thread from SdkBridge.onCreate: stores the application context in Utils, forwards
 * onCreate to the adapter's activity stub, then registers the bridge as the user manager's
 * listener. After that, login, logout and failure results come back to the bridge.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.Constants;
import com.netease.nusdk.utils.Utils;

final class SetupTask
        implements Runnable {
    private final Activity activity;
    private SdkBridge bridge;

    SetupTask(SdkBridge pBridge, Activity pActivity) {
        bridge = pBridge;
        activity = pActivity;
    }

    @Override
    public final void run() {
        // Set before the stub runs, so the stub's onCreate already sees it.
        Utils.setApplicationContext(activity.getApplicationContext());
        bridge.getActivityStub(activity).onCreate(activity);
        IAdapterFactory adapterFactory = bridge.getAdapterFactory(activity);
        adapterFactory.userManager().setUserListener(activity, bridge);
        Log.w(bridge.logTag, IUtils.bytesToString(Constants.SETUP_LOG));
    }
}
