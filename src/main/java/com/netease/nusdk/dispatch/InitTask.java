/*
 * Runnable that sets up the SDK for an activity. It stores the application context, registers the
 * init listener with the bridge, forwards onCreate to the activity stub and makes the bridge the
 * user listener of the channel's user manager. When the bridge reports that the channel does not
 * answer, it reports success itself.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.helper.NEOnlineInitListener;
import com.netease.nusdk.utils.Constants;
import com.netease.nusdk.utils.Utils;

final class InitTask implements Runnable {

	private SdkBridge sdk;
	private final Activity activity;
	private final NEOnlineInitListener listener;

	InitTask(SdkBridge sdk, Activity activity, NEOnlineInitListener listener) {
		this.sdk = sdk;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// This is set before any of the bridge and channel calls below run.
		Utils.setApplicationContext(activity.getApplicationContext());
		// The returned flag decides, further down, whether this task itself calls onResponse on
		// the listener.
		boolean handledByChannel = this.sdk.setInitListener(this.activity,
				this.listener);

		this.sdk
				.getActivityStub(this.activity)
				.onCreate(this.activity);
		this.sdk.getAdapterFactory(this.activity).userManager().setUserListener(
				this.activity, this.sdk);
		// Report success right away when the channel does not answer by itself
		if (!handledByChannel) {
			this.listener.onResponse("success", "");
		}

		Log.w(this.sdk.logTag, IUtils.bytesToString(Constants.INIT_LOG));
	}
}
