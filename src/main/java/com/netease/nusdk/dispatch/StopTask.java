/*
 * Runnable that logs a stop message and then forwards the activity's stop event to the bridge's
 * activity stub. Any exception is logged instead of rethrown.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.Constants;

final class StopTask implements Runnable {
	private final Activity activity;
	private SdkBridge sdk;

	StopTask(SdkBridge sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// This is logged before onStop, so it appears even when the stub call throws.
			Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.STOP_LOG));
			this.sdk.getActivityStub(activity).onStop(activity);
		} catch (Exception e) {
			Log.w(this.sdk.logTag,
					IUtils.bytesToString(Constants.STOP_LOG) + " e = " + e.toString());
		}
	}
}
