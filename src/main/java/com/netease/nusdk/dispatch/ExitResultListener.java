/*
 * Turns exit outcomes into JSON strings built by PayResultBridge.buildResult and sends them to a
 * fixed Unity game object and method. An exit answer gives result "0" with data "true" or "false".
 * When no exiter is provided, it gives result "1" with empty data.
 */
package com.netease.nusdk.dispatch;

import com.netease.nusdk.helper.NEOnlineExitListener;
import com.unity3d.player.UnityPlayer;

final class ExitResultListener implements NEOnlineExitListener {

	private final String gameObject;
	private final String methodName;

	ExitResultListener(String gameObject, String methodName) {
		this.gameObject = gameObject;
		this.methodName = methodName;
	}

	@Override
	public final void onSDKExit(boolean result) {
		String resultStr = PayResultBridge.buildResult("0", result ? "true"
				: "false");
		UnityPlayer.UnitySendMessage(this.gameObject, this.methodName,
				resultStr);
	}

	@Override
	public final void onNoExiterProvide() {
		String resultStr = PayResultBridge.buildResult("1", "");
		UnityPlayer.UnitySendMessage(this.gameObject, this.methodName,
				resultStr);
	}

}
