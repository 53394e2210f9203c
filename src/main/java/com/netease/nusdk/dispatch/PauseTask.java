/*
 * Runnable that forwards the activity's pause event to the bridge's activity stub and then logs.
 * An exception from the stub is logged with its text instead of propagating.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.Constants;

final class PauseTask implements Runnable {

	private final Activity activity;
	private SdkBridge sdk;

	PauseTask(final SdkBridge sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			sdk.getActivityStub(activity).onPause(activity);
			Log.w(sdk.logTag, IUtils.bytesToString(Constants.PAUSE_LOG));
		} catch (Exception e) {
			Log.w(sdk.logTag,
					IUtils.bytesToString(Constants.PAUSE_LOG) + " e=" + e.toString());
		}
	}
}
