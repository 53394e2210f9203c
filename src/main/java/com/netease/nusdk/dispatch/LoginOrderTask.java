/*
 * Runnable that builds one request body from device info, the login info, the SDK version string
 * and the device id, passes it through ByteXorUtils.encodeBytes and posts it to the order URL. It
 * dispatches through the owner's RequestRouter, with the owner as state listener. Any exception is
 * swallowed, so a failed build sends nothing and reports nothing.
 */
package com.netease.nusdk.dispatch;

import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.LoginInfo;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.download.RequestContext;
import com.netease.nusdk.protocol.DeviceIdRequest;
import com.netease.nusdk.protocol.DeviceInfoRequest;
import com.netease.nusdk.protocol.LoginRequest;
import com.netease.nusdk.protocol.MessageEncoder;
import com.netease.nusdk.protocol.StringRequest;
import com.netease.nusdk.utils.ByteXorUtils;
import com.netease.nusdk.utils.ProtocolWriter;
import com.netease.nusdk.utils.Utils;

final class LoginOrderTask implements Runnable {
	private final LoginInfo info;
	private RequestDispatcher owner;

	LoginOrderTask(RequestDispatcher owner, LoginInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public final void run() {
		try {
			ProtocolWriter buffer = new ProtocolWriter();
			MessageEncoder encoder = new MessageEncoder();
			encoder.addMessage(new DeviceInfoRequest());
			encoder.addMessage(new LoginRequest(info));
			encoder.addMessage(new StringRequest(
					IUtils.bytesToString(NEChannelConst.VERSION)));
			encoder.addMessage(new DeviceIdRequest());
			byte[] encodedData = encoder.encode();
			encodedData = ByteXorUtils.encodeBytes(encodedData);
			// Response bytes go into the local ProtocolWriter. State callbacks go to owner through
			// the handler from Utils.getMainHandler().
			RequestContext requestContext = new RequestContext(
					NEConst.ORDER_URL, buffer,
					this.owner, Utils.getMainHandler());
			requestContext.put(RequestContext.KEY_BODY, encodedData);
			this.owner.requestManager.dispatch(requestContext, true);
		} catch (Exception ignored) {
		}
	}
}
