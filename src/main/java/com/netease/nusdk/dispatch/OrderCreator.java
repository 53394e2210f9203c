/*
 * Creates a pay order on the server and reports it to a DoAfter callback. createOrder shows a
 * non-cancelable progress dialog and encodes device info, optional numbered extra fields, the pay
 * request, the SDK version and the device id into one body. It passes the body through
 * ByteXorUtils and dispatches it with this object as state listener. When the request finishes,
 * onStateChanged decodes the response, reads packet 3 and routes to afterSuccess or afterFailed,
 * each of which dismisses the dialog before calling the stored callback. A later createOrder call
 * replaces callback, payInfo and the dialog.
 */
package com.netease.nusdk.dispatch;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.IUtils;
import com.netease.nusdk.base.NEChannelConst;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.download.RequestContext;
import com.netease.nusdk.download.RequestRouter;
import com.netease.nusdk.download.StateListener;
import com.netease.nusdk.download.TaskState;
import com.netease.nusdk.protocol.DeviceIdRequest;
import com.netease.nusdk.protocol.DeviceInfoRequest;
import com.netease.nusdk.protocol.MessageEncoder;
import com.netease.nusdk.protocol.PacketCollection;
import com.netease.nusdk.protocol.PacketDispatcher;
import com.netease.nusdk.protocol.PayRequest;
import com.netease.nusdk.protocol.ResultDecoder;
import com.netease.nusdk.protocol.ResultPacket;
import com.netease.nusdk.protocol.SequenceRequest;
import com.netease.nusdk.protocol.StringRequest;
import com.netease.nusdk.utils.ByteXorUtils;
import com.netease.nusdk.utils.ProtocolWriter;
import com.netease.nusdk.utils.Utils;

import java.util.Map;
import java.util.Set;

public final class OrderCreator implements StateListener, DoAfter {
	/**
	 * This receives the server response, and it is read only when the request reaches Finished. It
	 * is the same buffer for every createOrder call on this instance.
	 */
	private ProtocolWriter buffer = new ProtocolWriter();
	private DoAfter callback;
	private ProgressDialog progressDialog;
	private PayInfo payInfo;
	private RequestRouter requestManager = new RequestRouter();
	private String tag = "NUSDK_NEOrderCreator";

	public final void createOrder(Context context, DoAfter callback,
			PayInfo payInfo, String channelUserId, String token,
			Map map) {
		Log.d(this.tag,
				"start to createOrder. PayInfo: itemName = " + payInfo.itemName + "unitPrice" + " = "
						+ payInfo.unitPrice + "defaultCount" + " = "
						+ payInfo.defaultCount + "callbackUrl" + " = "
						+ payInfo.callbackUrl + "callbackInfo" + " = "
						+ payInfo.callbackInfo);
		this.progressDialog = new ProgressDialog(context);
		this.progressDialog.setCancelable(false);
		this.progressDialog.setMessage("正在产生订单号");
		this.progressDialog.show();
		this.callback = callback;
		this.payInfo = payInfo;
		try {
			MessageEncoder encoder = new MessageEncoder();
			encoder.addMessage(new DeviceInfoRequest());
			// map is optional. Keys must be Integers and values Strings or null; otherwise the
			// casts throw, the catch below logs it, and the call ends in afterFailed.
			if (map != null) {
				SequenceRequest sequenceRequest = new SequenceRequest();
				for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
					int key = (Integer) entry.getKey();
					String value = (String) entry.getValue();
					// entryCount goes up by one for each pair written into the request's buffer,
					// so a two-entry map adds 2, with an int and a string written per entry.
					sequenceRequest.entryCount++;
					ProtocolWriter writer = sequenceRequest.getBuffer();
					writer.writeInt(key);
					// A null value is sent as an empty string rather than skipped, so the pair
					// count always equals the map size.
					if (value == null) {
						value = "";
					}
					writer.writeString(value, 2);
				}
				encoder.addMessage(sequenceRequest);
			}
			encoder.addMessage(new PayRequest(payInfo, channelUserId, token));
			encoder.addMessage(new StringRequest(
					IUtils.bytesToString(NEChannelConst.VERSION)));
			encoder.addMessage(new DeviceIdRequest());
			byte[] encodedData = encoder.encode();
			byte[] requestBody = ByteXorUtils.encodeBytes(encodedData);
			RequestContext requestContext = new RequestContext(
					NEConst.ORDER_URL,
					this.buffer, this, Utils.getMainHandler());
			requestContext.put(RequestContext.KEY_BODY, requestBody);
			// A non-null return from dispatch is treated as accepted: createOrder returns and the
			// outcome arrives through onStateChanged. A null return falls through to afterFailed,
			// as does any exception above.
			if (this.requestManager.dispatch(requestContext, true) != null) {
				return;
			}
		} catch (Exception e) {
			Log.e(this.tag, "createOrderAndDo catch exception: "
					+ e.toString());
		}

		this.afterFailed("createOrderAndDo failed.", null);
	}

	@Override
	public final void afterFailed(String message, Exception e) {
		// The dialog is dismissed and cleared before the failure is handed to the caller's
		// callback. It relies on createOrder having created the dialog.
		this.progressDialog.dismiss();
		this.progressDialog = null;
		Log.e(this.tag, "afterFailed");
		this.callback.afterFailed(message, e);
	}

	@Override
	public final void afterSuccess(
			NEOrder order) {
		this.progressDialog.dismiss();
		this.progressDialog = null;
		Log.d(this.tag, "afterSuccess orderid = " + order.orderId);
		// The order number goes to the pay callback first, when one is set, and then the caller's
		// callback receives the order.
		if (this.payInfo.payCallback != null) {
			this.payInfo.payCallback.onOderNo(order.orderId);
		}
		this.callback.afterSuccess(order);
	}

	@Override
	public final void onStateChanged(
			TaskState state) {
		Log.d(this.tag, "onDownloadTaskStatusChanged status = "
				+ state.toString());
		// Started is ignored. Canceled, Error and Stopped end the order as failed, Finished parses
		// the reply, and any other state is ignored.
		if (state != TaskState.Started) {
			if (state != TaskState.Canceled && state != TaskState.Error
					&& state != TaskState.Stopped) {
				if (state == TaskState.Finished) {
					try {
						// The buffer is decoded with ByteXorUtils.decodeBytes, then parsed by a
						// dispatcher that has a ResultDecoder registered for packet id 3.
						byte[] response = ByteXorUtils
								.decodeBytes(this.buffer.toByteArray());
						PacketDispatcher dispatcher = new PacketDispatcher();
						dispatcher.registerDecoder(3, new ResultDecoder());
						PacketCollection packets = dispatcher.parse(response);
						if (packets != null) {
							ResultPacket result = (ResultPacket) packets
									.getPacketById(3);
							// resultCode 0 carries the order id in resultMessage; for example,
							// code 0 with message "A1" yields orderId "A1". Code 2 gives the
							// payment-closed message, and any other code or a missing packet 3
							// gives the generic failure message.
							if (result != null && result.resultCode == 0) {
								NEOrder order = new NEOrder();
								order.orderId = result.resultMessage;
								this.afterSuccess(order);
							} else if (result != null && result.resultCode == 2) {
								this.afterFailed("支付已关闭", null);
							} else {
								this.afterFailed("创建订单失败", null);
							}
						} else {
							this.afterFailed(
									"onDownloadTaskStatusChanged protocolData is null.",
									null);
						}
					} catch (Throwable e) {
						Log.d(this.tag, e.toString());
						this.afterFailed(
								"onDownloadTaskStatusChanged catch exception.",
								null);
					}
				}
			} else {
				this.afterFailed("onDownloadTaskStatusChanged not started.",
						null);
			}
		}
	}
}
