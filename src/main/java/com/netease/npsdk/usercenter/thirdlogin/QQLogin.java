/*
 * Completes a third-party login by sending the app id, openid and token to the server. The server
 * answers with a user-info chunk and a login chunk in one response. getUserInfo parses both
 * chunks. Only when both results are 0 does it write the session, user id and nickname into
 * UserInfo's static fields and post success. mHandler, bound to the constructing thread, then
 * saves the login info, sets the login flag and calls the global login listener. qqAppId is read
 * from ThirdLoginInfo at call time, so it keeps its initial value until ThirdLoginInfo.init has
 * received a successful response.
 */
package com.netease.npsdk.usercenter.thirdlogin;

import android.os.Handler;
import android.os.Message;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.QQLoginChunk;
import com.netease.npsdk.usercenter.chunk.QQLoginChunkParser;
import com.netease.npsdk.usercenter.chunk.ThirdLoginChunk;
import com.netease.npsdk.usercenter.chunk.ThirdLoginChunkParser;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.net.ProtocolException;

public class QQLogin {
    /**
     * Message codes interpreted by mHandler's switch.
     */
    public static final int QQ_LOGIN_SUCCESS = 1;
    public static final int QQ_LOGIN_ERROR   = 2;
    public static final int NETWORK_ERROR    = 3;
    public static final int REFRESH_TOKEN_ERROR = 4;
    public static final int GET_TOKEN_ERROR     = 5;

    /**
     * Uses the no-argument Handler constructor, so it runs on the Looper of the thread creating
     * this object. hideAutoLogin runs for every message before the switch.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            NPUserCenter.hideAutoLogin();

            switch (msg.what) {
                case QQ_LOGIN_SUCCESS: {
                    // The UserInfo statics were written in the response callback before the
                    // success message was posted, so the NPUserInfo built below sees the new
                    // session.
                    AcessInfo.savaUserLoginInfo(IUtils.getContext(), false);
                    IUtils.setLoginFlag(true);

                    NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(),
                            UserInfo.getUserName(), UserInfo.getSessionId(),
                            UserInfo.getExtend());

                    NPUserCenter.instance().getLoginListener().loginSuccess(userInfo);

                    break;
                }
                case QQ_LOGIN_ERROR:
                    // msg.obj carries the server's message or the default set in getUserInfo;
                    // empty text gets a fixed fallback.
                    String errMsg = String.valueOf(msg.obj);
                    if (errMsg == null || errMsg.isEmpty()) {
                        errMsg = "QQ登陆失败";
                    }
                    NPUserCenter.instance().getLoginListener().loginFail(errMsg);
                    break;
                case NETWORK_ERROR:
                    NPUserCenter.instance().getLoginListener().loginFail("网络失败");
                    break;
            }
        }
    };

    public void getUserInfo(String openid, String token) {
        IPW writer = new IPW();
        // Request body: app id, openid and token, each a UTF-8 string with a ULEB128 length
        // prefix, in that order.
        writer.writeUTF8WithULEB128Length(ThirdLoginInfo.qqAppId);
        writer.writeUTF8WithULEB128Length(openid);
        writer.writeUTF8WithULEB128Length(token);

        ComReq comReq = new ComReq();
        // The device header is used because no login session exists yet at this step.
        comReq.request(IUtils.getContext(), ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, true, writer,
                NPSdkProtocol.QQ_LOGIN_GET_USERINFO_REQ,
                NPSdkProtocol.QQ_LOGIN_GET_USERINFO_RESP, new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR reader,
                                         String notes) {
                        // This default survives if parsing fails or the user-info chunk is absent;
                        // once that chunk is present its msg replaces it.
                        String msg = "获取QQ用户信息失败";
                        LogHelper.log("QQLogin getUserInfo: #result=" + result);
                        if (result) {
                            ProtocolParser parser = new ProtocolParser();
                            QQLoginChunkParser qqChunkParser = new QQLoginChunkParser();
                            parser.addChunkParser(
                                    NPSdkProtocol.QQ_LOGIN_GET_USERINFO_RESP,
                                    qqChunkParser);

                            // Both parsers are registered on one ProtocolParser, so a single parse
                            // call extracts both chunks from the same response.
                            ThirdLoginChunkParser loginRespChunkParser = new ThirdLoginChunkParser();
                            parser.addChunkParser(NPSdkProtocol.THIRD_LOGIN_RESP,
                                    loginRespChunkParser);
                            try {
                                ProtocolData protocolData = parser.parse(reader
                                        .byteArray());
                                QQLoginChunk qqChunk = (QQLoginChunk) protocolData
                                        .get(NPSdkProtocol.QQ_LOGIN_GET_USERINFO_RESP);
                                if (qqChunk != null) {

                                    msg = qqChunk.msg;
                                    LogHelper.log("QQLogin getUserInfo: #result="
                                            + qqChunk.result + " #msg=" + qqChunk.msg);
                                    // If the user-info result is 0 but the login chunk is missing
                                    // or nonzero, the failure path reports qqChunk.msg, not the
                                    // login chunk's message.
                                    if (qqChunk.result == 0) {
                                        ThirdLoginChunk loginRespChunk = (ThirdLoginChunk) protocolData
                                                .get(NPSdkProtocol.THIRD_LOGIN_RESP);
                                        if (loginRespChunk != null) {
                                            LogHelper.log("QQLogin ThirdLoginChunk: #result="
                                                    + loginRespChunk.result
                                                    + " #msg="
                                                    + loginRespChunk.msg);
                                            if (loginRespChunk.result == 0) {
                                                UserInfo.setLoginType(10);
                                                // The session and user id come from the login chunk,
                                                // while both the user name and extend take the
                                                // nickname from the user-info chunk.
                                                UserInfo.setSessionId(loginRespChunk.neSessionid);
                                                UserInfo.setUserId(loginRespChunk.neUserid);
                                                UserInfo.setUserName(qqChunk.nickname);
                                                UserInfo.setExtend(qqChunk.nickname);

                                                // Posted only after all UserInfo fields are set,
                                                // because the handler reads them when building
                                                // NPUserInfo.
                                                sendMessage(QQ_LOGIN_SUCCESS, "");
                                                return;
                                            }
                                        }
                                    }
                                }
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                            }
                        }

                        // notes equal to "networkerror" selects the network message; every other
                        // failure posts QQ_LOGIN_ERROR with msg.
                        if (notes != null && notes.equals("networkerror")) {
                            sendMessage(NETWORK_ERROR, "");
                        } else {
                            sendMessage(QQ_LOGIN_ERROR, msg);
                        }
                    }
                });
    }

    /**
     * Wraps the code and text in a Message and queues it on mHandler.
     */
    private void sendMessage(int what, String error) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }
}
