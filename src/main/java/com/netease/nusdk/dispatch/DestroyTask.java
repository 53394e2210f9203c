/*
 * Runnable that forwards the activity's destroy event to the bridge's activity stub and then logs.
 * An exception from the stub is caught and logged with its text.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.Constants;

final class DestroyTask implements Runnable {
	private SdkBridge sdk;
	private final Activity activity;

	DestroyTask(SdkBridge sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			this.sdk.getActivityStub(activity).onDestroy(activity);
			// This runs only when onDestroy returns normally, so after a failure only the catch
			// branch's message appears.
			Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.DESTROY_LOG));
		} catch (Exception e) {
			Log.w(this.sdk.logTag,
					IUtils.bytesToString(Constants.DESTROY_LOG) + " e=" + e.toString());
		}
	}
}
