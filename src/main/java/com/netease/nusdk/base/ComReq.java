/*
 * Sends one SDK request: the caller's ByteWriter payload is copied into a ProtocolWriter, bundled
 * after device info, the SDK version and the device id by a MessageEncoder, encoded by
 * ByteXorUtils and dispatched to NEConst.ORDER_URL through the DownloadTask's request router. The
 * IHttpListener hears the outcome either later through the DownloadTask, which holds it as
 * listener, or at once with a failure when no task is dispatched.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.dispatch.DownloadTask;
import com.netease.nusdk.download.RequestContext;
import com.netease.nusdk.download.Task;
import com.netease.nusdk.protocol.DeviceIdRequest;
import com.netease.nusdk.protocol.DeviceInfoRequest;
import com.netease.nusdk.protocol.MessageEncoder;
import com.netease.nusdk.protocol.RawRequest;
import com.netease.nusdk.protocol.StringRequest;
import com.netease.nusdk.utils.ByteXorUtils;
import com.netease.nusdk.utils.ProtocolWriter;
import com.netease.nusdk.utils.Utils;

public class ComReq {

    /**
     * Shared by every call on this ComReq; each request overwrites its listener and requestId
     * before dispatching.
     */
    private DownloadTask request = new DownloadTask();

    public void request(final Context act, ByteWriter byteWriter, int key,
                        int actionCode, final IHttpListener httpListener) {

        ProtocolWriter writer = new ProtocolWriter();
        writer.write(byteWriter.toByteArray());
        try {

            request.listener = httpListener;
            request.requestId = actionCode;

            {

                MessageEncoder encoder = new MessageEncoder();

                // Message order is fixed: device info, version string, device id, then the raw
                // payload tagged with key.
                encoder.addMessage(new DeviceInfoRequest());
                encoder.addMessage(new StringRequest(IUtils.bytesToString(NEChannelConst.VERSION)));
                encoder.addMessage(new DeviceIdRequest());
                encoder.addMessage(new RawRequest(key, writer));

                byte[] data = encoder.encode();

                {
                    byte[] container = ByteXorUtils.encodeBytes(data);

                    RequestContext config = new RequestContext(NEConst.ORDER_URL, request.buffer, request,Utils.getMainHandler());

                    config.put(RequestContext.KEY_BODY, container);

                    Task task = request.requestRouter.dispatch(config,true);

                    // A null task means the router did not take the request; that case, like any
                    // exception above, falls through to the failure callback.
                    if(task != null)
                        return;
                }

            }

        } catch (Exception e) {

        }

        // Failure path, called on the caller's thread with no reader and an empty message.
        httpListener.response(false, null, "");

    }

}
