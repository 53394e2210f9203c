/*
 * Second, delayed step of login: it reaches the bridge through its parent task, gets the adapter
 * factory and hands the activity and extra object to the factory's user manager.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.Constants;

final class LoginTask
        implements Runnable {
    private final Activity activity;
    private final Object extra;
    private DelayedLoginTask parent;

    LoginTask(DelayedLoginTask pParent, Activity pActivity, Object pObj) {
        parent = pParent;
        activity = pActivity;
        extra = pObj;
    }

    @Override
    public final void run() {
        Log.w(parent.bridge.logTag, IUtils.bytesToString(Constants.DELAYED_LOGIN_TAG));
        SdkBridge bridge = parent.bridge;
        // The factory is created and cached on the first call, so later tasks reuse the same
        // instance without reflection.
        IAdapterFactory adapterFactory = bridge.getAdapterFactory(activity);
        IUserManager userManager = adapterFactory.userManager();
        userManager.login(activity, extra);
    }
}
