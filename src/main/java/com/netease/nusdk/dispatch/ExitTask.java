/*
 * Runnable that asks the channel's exiter, taken from the bridge's adapter factory for the
 * activity, to run its exit flow and report to the given listener. Exceptions are logged, not
 * rethrown.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.helper.NEOnlineExitListener;
import com.netease.nusdk.utils.Constants;

final class ExitTask implements Runnable {
	private SdkBridge sdk;
	private final Activity activity;
	private final NEOnlineExitListener listener;

	ExitTask(SdkBridge sdk, Activity activity, NEOnlineExitListener listener) {
		this.sdk = sdk;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			sdk.getAdapterFactory(activity).exiter().exit(activity, listener);
			// This log line comes after the exit() call, so it is skipped when exit() throws and
			// only the catch branch logs.
			Log.w(sdk.logTag, IUtils.bytesToString(Constants.EXIT_LOG));
		} catch (Exception e) {
			Log.w(sdk.logTag,
					IUtils.bytesToString(Constants.EXIT_LOG) + " e=" + e.toString());
		}
	}
}
