/*
 * Runs the WeChat login flow in two steps. onLogin registers the app id with the WeChat SDK and,
 * if the WeChat app is installed, sends an authorization request. getAccesssToken takes an
 * authorization code and sends it with the app credentials in one ComReq request. The response
 * carries a token chunk and a third-party login chunk, and the user fields are written into the
 * static UserInfo store only when both report result 0. Every outcome is posted as a Message to
 * mHandler, which tells the NPUserCenter login listener about success or failure.
 */
package com.netease.npsdk.usercenter.thirdlogin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.pay.channel.WXConfig;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.ThirdLoginChunk;
import com.netease.npsdk.usercenter.chunk.ThirdLoginChunkParser;
import com.netease.npsdk.usercenter.chunk.WXLoginChunk;
import com.netease.npsdk.usercenter.chunk.WXLoginChunkParser;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.ProtocolException;

public class WeiXinLogin {
    /**
     * A Handler built with no arguments is bound to the looper of the thread that creates this
     * WeiXinLogin. So the toasts and listener calls below run on that thread, whichever thread the
     * HTTP callback ran on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message kind, before the switch, so it happens on success and on each
            // failure path alike.
            NPUserCenter.hideAutoLogin();
            switch (msg.what) {
                case WX_LOGIN_SUCCESS:
                    // Persists login info only after getAccesssToken has filled UserInfo. It runs
                    // before the login flag is set and the listener is called.
                    AcessInfo.savaUserLoginInfo(IUtils.getContext(), false);
                    IUtils.setLoginFlag(true);
                    // Reads the statics set in getAccesssToken just before WX_LOGIN_SUCCESS was
                    // sent. Both the user name and extend hold the WeChat nickname.
                    NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
                    NPUserCenter.instance().getLoginListener().loginSuccess(userInfo);
                    break;
                case WX_LOGIN_ERROR:
                    String errMsg = String.valueOf(msg.obj);
                    if (errMsg == null || errMsg.isEmpty()) {
                        // Falls back to the generic failure text when the message is empty. For
                        // example, a reply with no token chunk leaves msg at its initial "", so
                        // this string is shown instead.
                        errMsg = ResourceUtils.getString(IUtils.getContext(), "toastmsg_wechatlogin_fail");
                    }
                    NPUserCenter.instance().getLoginListener().loginFail(errMsg);
                    Toast.makeText(IUtils.getContext(), errMsg, Toast.LENGTH_LONG).show();
                    break;
                // The message's own text is ignored here. The same network-error string is used
                // for both the toast and the listener.
                case NETWORK_ERROR:
                    Toast.makeText(IUtils.getContext(), ResourceUtils.getString(IUtils.getContext(), "toastmsg_network_error"), Toast.LENGTH_LONG).show();
                    NPUserCenter.instance().getLoginListener().loginFail(ResourceUtils.getString(IUtils.getContext(), "toastmsg_network_error"));
                    break;
                // Only the three codes declared at the bottom are posted by sendMessage in this
                // class, so this branch covers any other value.
                default:
                    NPUserCenter.instance().getLoginListener().loginFail(ResourceUtils.getString(IUtils.getContext(), "toastmsg_wechatlogin_fail"));
                    break;
            }
        }
    };

    /**
     * The request body is four length-prefixed UTF-8 strings in a fixed order: app id, app secret,
     * the given code, then the grant type literal. Reordering these writes changes the bytes the
     * server reads.
     */
    public void getAccesssToken(String code) {
        IPW writer = new IPW();
        writer.writeUTF8WithULEB128Length(WXConfig.APPID);
        writer.writeUTF8WithULEB128Length(WXConfig.APP_SECRET);
        writer.writeUTF8WithULEB128Length(code);
        writer.writeUTF8WithULEB128Length("authorization_code");

        ComReq comReq = new ComReq();
        comReq.request(IUtils.getContext(), ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, true, writer,
                NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_REQ, NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR reader, String notes) {
                        LogHelper.log("getAccesssToken result = " + result);
                        // Starts empty and is overwritten by the msg of each chunk that is
                        // reached, so an error reports the last one seen. For example, a token
                        // chunk with result 0 followed by a login chunk with result 1 reports the
                        // login chunk's msg.
                        String msg = "";
                        if (result) {
                            ProtocolParser parser = new ProtocolParser();

                            WXLoginChunkParser wxChunkParser = new WXLoginChunkParser();
                            // Both parsers are registered on one ProtocolParser, so a single parse
                            // of the response bytes yields both chunks. A chunk absent from the
                            // reply comes back null and is checked below.
                            parser.addChunkParser(NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_RESP, wxChunkParser);

                            ThirdLoginChunkParser loginRespChunkParser = new ThirdLoginChunkParser();
                            parser.addChunkParser(NPSdkProtocol.THIRD_LOGIN_RESP, loginRespChunkParser);
                            try {
                                ProtocolData protocolData = parser.parse(reader.byteArray());
                                WXLoginChunk wxChunk = (WXLoginChunk) protocolData
                                        .get(NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_RESP);
                                if (wxChunk != null) {
                                    msg = wxChunk.msg;
                                    LogHelper.log("getAccesssToken registerChunk: #result=" + wxChunk.result
                                            + " #msg=" + wxChunk.msg);
                                    // The login chunk is consulted only after the token chunk
                                    // reports result 0. Any nonzero token result falls through to
                                    // the error dispatch.
                                    if (wxChunk.result == 0) {
                                        ThirdLoginChunk loginRespChunk = (ThirdLoginChunk) protocolData
                                                .get(NPSdkProtocol.THIRD_LOGIN_RESP);
                                        if (loginRespChunk != null) {
                                            msg = loginRespChunk.msg;
                                            LogHelper.log("getAccesssToken registerChunk: #result=" + loginRespChunk.result
                                                    + " #msg=" + loginRespChunk.msg);
                                            if (loginRespChunk.result == 0) {

                                                // Session and user id come from the login chunk,
                                                // while name and extend come from the token chunk's
                                                // nickname. They are all set before the message is
                                                // sent because the handler reads them back from
                                                // UserInfo.
                                                UserInfo.setLoginType(7);
                                                UserInfo.setSessionId(loginRespChunk.neSessionid);
                                                UserInfo.setUserId(loginRespChunk.neUserid);
                                                UserInfo.setUserName(wxChunk.nickname);
                                                UserInfo.setExtend(wxChunk.nickname);
                                                sendMessage(WX_LOGIN_SUCCESS, "");
                                                // Returning here skips the error dispatch at the end
                                                // of the callback.
                                                return;
                                            }

                                        }

                                    }


                                }

                            } catch (ProtocolException e) {
                                // A parse failure falls through to the error dispatch, carrying
                                // whatever msg was collected before the exception.
                                e.printStackTrace();
                            }
                        }

                        // The "networkerror" note chooses the network-error path. Every other
                        // failure, including a result of true with a bad chunk, becomes
                        // WX_LOGIN_ERROR with the collected msg.
                        if (notes != null && notes.equals("networkerror")) {
                            sendMessage(NETWORK_ERROR, ResourceUtils.getString(IUtils.getContext(), "toastmsg_network_error"));
                        } else {
                            sendMessage(WX_LOGIN_ERROR, msg);
                        }
                    }
                });
    }

    /**
     * Posts immediately, with no delay, on mHandler's thread.
     */
    private void sendMessage(int what, String error) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = error;
        mHandler.sendMessage(msg);
    }

    /**
     * Creates and registers a new API instance on each call. If WeChat is missing, only a toast is
     * shown and the login listener is not called. This method does not call getAccesssToken; the
     * authorization code that method takes has to be supplied by the caller.
     */
    public  void onLogin(Context context){
        final IWXAPI api = WXAPIFactory.createWXAPI(context, WXConfig.APPID, false);
        api.registerApp(WXConfig.APPID);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, ResourceUtils.getString(context, "toastmsg_wechatlogin_notinstalled"), Toast.LENGTH_LONG).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "boltrend_sdk";
            api.sendReq(req);
        }
    }

    /**
     * Message codes shared by sendMessage and the handler's switch.
     */
    public static  final int WX_LOGIN_SUCCESS=1;
    public static  final int WX_LOGIN_ERROR=2;
    public static  final int NETWORK_ERROR=3;
}
