/*
 * Submits a game role's details to the server as soon as the object is constructed, then reports
 * the outcome to an NPSubmitRoleListener. The constructor stores the listener, writes the role
 * fields into an IPW buffer and sends them through ComReq. The response callback turns the result
 * into a Message via sendMessage. mHandler then calls submitSuccess or submitFail on the thread
 * that created the object.
 */
package com.netease.npsdk.usercenter.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

public class SummitRoleInfoProtocol {
    /**
     * Message codes passed from sendMessage to mHandler; only the handler's switch interprets
     * them.
     */
    public static final int SUMMIT_SUCCESS   = 1;
    public static final int SUMMIT_FAIL   = 2;
    public static final int NETWORK_ERROR = 3;

    private NPSubmitRoleListener callback = null;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread constructing this
     * object, so listener calls run there rather than on whatever thread delivers the HTTP
     * response.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUMMIT_SUCCESS:
                    if (callback != null) {
                        callback.submitSuccess();
                    }
                    break;
                case SUMMIT_FAIL:
                    // msg.obj holds the server's text from the response; when it is empty a fixed
                    // default message is used instead.
                    String errMsg = String.valueOf(msg.obj);
                    if (errMsg == null || errMsg.isEmpty()) {
                        errMsg = "提交角色信息失败";
                    }
                    if (callback != null) {
                        callback.submitFail(errMsg);
                    }
                    break;
                // A network failure ignores msg.obj and always reports a fixed connection message.
                case NETWORK_ERROR:
                    if (callback != null) {
                        callback.submitFail("连接失败，请检查你的网络设置");
                    }
                    break;
            }
        }
    };

    public SummitRoleInfoProtocol(Context context, NPRoleInfo roleInfo,
                                  NPSubmitRoleListener listener) {
        // The listener is stored before the request is issued, so the handler has it however early
        // the response arrives.
        callback = listener;

        IPW writer = new IPW();

        // The field order and encodings form the request body: role type as one unsigned byte,
        // then five UTF-8 strings each prefixed with a ULEB128 length. Reordering or retyping any
        // of them changes what the server reads.
        writer.writeU8(roleInfo.getRoleType());
        writer.writeUTF8WithULEB128Length(roleInfo.getRoleId());
        writer.writeUTF8WithULEB128Length(roleInfo.getRoleName());

        writer.writeUTF8WithULEB128Length(roleInfo.getRoleLevel());
        writer.writeUTF8WithULEB128Length(roleInfo.getServerId());
        writer.writeUTF8WithULEB128Length(roleInfo.getServerName());

        ComReq comReq = new ComReq();
        comReq.request(context, ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false, writer,
                NPSdkProtocol.SUMMIT_ROLE_INFO_REQ, NPSdkProtocol.SUMMIT_ROLE_INFO_RESP,
                new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR reader,
                                         String notes) {
                        LogHelper.log("SummitRoleInfo result = " + result);

                        String msg = "";
                        if (result) {
                            // The response is read as a result byte followed by a length-prefixed
                            // message, in that order. Zero means success; any other value falls
                            // through to the failure branch below.
                            int summitResult = reader.readU8();

                            msg = reader.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("SummitRoleInfo queryResult = " + summitResult);
                            if (summitResult == 0) {
                                sendMessage(SUMMIT_SUCCESS, msg);
                                return;
                            }
                        }
                        // notes equal to "networkerror" marks a transport failure. Otherwise
                        // SUMMIT_FAIL carries msg. For example, result true with summitResult 3
                        // and msg "x" reports "x", while result false with null notes sends "", so
                        // the handler substitutes its default text.
                        if (notes != null && notes.equals("networkerror")) {
                            sendMessage(NETWORK_ERROR, "");
                        } else {
                            sendMessage(SUMMIT_FAIL, msg);
                        }
                    }
                });
    }

    /**
     * Wraps the code and text in a Message and queues it on mHandler, moving the listener call
     * onto the handler's thread.
     */
    private void sendMessage(int what, String errMsg) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = errMsg;
        mHandler.sendMessage(msg);
    }

}
