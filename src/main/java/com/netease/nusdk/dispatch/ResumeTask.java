/*
 * Runnable that logs a resume message and then forwards the activity's resume event to the
 * bridge's activity stub. Any exception is logged instead of rethrown.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.utils.Constants;

final class ResumeTask implements Runnable {
	private SdkBridge sdk;
	private final Activity activity;

	ResumeTask(SdkBridge sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			// This logs before the stub call, whereas PauseTask and DestroyTask log after it.
			Log.w(sdk.logTag, IUtils.bytesToString(Constants.RESUME_LOG));
			sdk.getActivityStub(activity).onResume(activity);
		} catch (Exception e) {
			Log.w(sdk.logTag,
					IUtils.bytesToString(Constants.RESUME_LOG) + " e = " + e.toString());
		}
	}
}
