/*
 * Runnable that forwards the activity's restart event to the bridge's activity stub. It neither
 * logs nor catches exceptions.
 */
package com.netease.nusdk.dispatch;

import android.app.Activity;

final class RestartTask implements Runnable {

	private final Activity activity;
	private SdkBridge sdk;

	RestartTask(SdkBridge sdk, Activity activity) {
		this.sdk = sdk;
		this.activity = activity;
	}

	@Override
	public final void run() {
		sdk.getActivityStub(activity).onRestart(activity);
	}
}
