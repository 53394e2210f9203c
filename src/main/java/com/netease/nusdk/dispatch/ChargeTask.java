/*
 * Runnable that starts a charge for one PayInfo through the charger from the bridge's adapter
 * factory. It logs before the call, and it logs any exception instead of letting it escape.
 */
package com.netease.nusdk.dispatch;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.utils.Constants;

final class ChargeTask implements Runnable {
	private SdkBridge sdk;
	private final Context context;
	private final PayInfo payInfo;

	ChargeTask(SdkBridge sdk, Context context, PayInfo payInfo) {
		this.sdk = sdk;
		this.context = context;
		this.payInfo = payInfo;
	}

	@Override
	public final void run() {
		Log.w(sdk.logTag, IUtils.bytesToString(Constants.CHARGE_LOG));
		try {
			// The adapter factory is looked up from the stored context on every run, not kept in a
			// field.
			sdk.getAdapterFactory(context).charger().charge(context, this.payInfo);
		} catch (Exception e) {
			Log.w(sdk.logTag,
					IUtils.bytesToString(Constants.CHARGE_LOG) + " e = " + e.toString());
		}
	}
}
