/*
 * Runs a WeChat Pay attempt. wxPay checks the WeChat app, requestWXPrepayID asks the server for a
 * prepay id and signature, and the result is handed to the WeChat SDK as a PayReq. mActivity and
 * mResultListener are set by wxPay and read by the handler, so wxPay must run before any message
 * is handled. Failures are posted to handler, which shows a toast and calls payFail; when sendReq
 * succeeds, the listener gets no callback from this class.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPay {
    /**
     * Message what codes shared by sendMessage and handler.
     */
    public static final int WX_PAY_SUCCESS = 1;
    public static final int WX_PAY_ERROR = 2;
    public static final int NETWORK_ERROR = 3; //网络错误


    private static WXPay instance;
    private NPPayListener mResultListener = null;
    private Activity mActivity;

    public static synchronized WXPay instance() {
        if (instance == null)
            instance = new WXPay();
        return instance;
    }


    /**
     * A missing app and an installed app with too old an API level both report the same
     * not-installed text; only a supported API level goes on to the server request.
     */
    public void wxPay(Activity activity, NPPayListener eventHandler) {
        this.mActivity = activity;
        this.mResultListener = eventHandler;

        IWXAPI api = WXAPIFactory.createWXAPI(activity, WXConfig.APPID);
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        boolean isInstall = api.isWXAppInstalled();
        if(!isInstall){
            sendMessage(WX_PAY_ERROR, ResourceUtils.getString(activity, "toastmsg_wechatpay_notinstalled"));
        }else if(isPaySupported){
            requestWXPrepayID(activity, api);
        }else{
            sendMessage(WX_PAY_ERROR, ResourceUtils.getString(activity, "toastmsg_wechatpay_notinstalled"));
        }
    }

    /**
     * Writes seven ULEB128-length strings in a fixed order: the literal "APP", the five WXConfig
     * values and a literal version string. The request layout depends on this order.
     */
    public void requestWXPrepayID(final Activity activity, final IWXAPI api) {
        IPW packetWriter = new IPW();
        packetWriter.writeUTF8WithULEB128Length("APP");

        packetWriter.writeUTF8WithULEB128Length(WXConfig.APPID);
        packetWriter.writeUTF8WithULEB128Length(WXConfig.APP_SECRET);
        packetWriter.writeUTF8WithULEB128Length(WXConfig.MCHID);
        packetWriter.writeUTF8WithULEB128Length(WXConfig.APIKEY);
        packetWriter.writeUTF8WithULEB128Length(WXConfig.NOTIFY_URL);
        packetWriter.writeUTF8WithULEB128Length("5.1.4");
        LogHelper.log("requestWXPrepayID+++++++");

        ComReq cq = new ComReq();
        cq.request(activity, ComReq.ChunkHeaderType.ALL_CHUNK_HEADER, false,
                packetWriter, NPSdkProtocol.WEIXIN_GET_PREPAYID_REQ,
                NPSdkProtocol.WEIXIN_GET_PREPAYID_RESP, new IHttpListener() {

                    @Override
                    public void response(boolean result,
                                         IPR packetReader, String notes) {
                        LogHelper.log("requestWXPrepayID r:" + result + "   notes:"+notes);
                        if (result) {
                            // The response is a U16 result code and a message, then, on 0, four
                            // strings read in order: prepayId, timeStamp, sign, nonceStr. Reading
                            // them in a different order would mix up the fields.
                            int resultcode = packetReader.readU16();
                            String msg = packetReader
                                    .readUTF8AsStringWithULEB128Length();
                            LogHelper.log("requestWXPrepayID #resultcode=" + resultcode
                                    + " #msg=" + msg);
                            if(resultcode == 0){
                                String prepayId
                                        = packetReader
                                        .readUTF8AsStringWithULEB128Length();
                                String timeStamp
                                        = packetReader
                                        .readUTF8AsStringWithULEB128Length();
                                String sign
                                        = packetReader
                                        .readUTF8AsStringWithULEB128Length();
                                String nonceStr 	= packetReader
                                        .readUTF8AsStringWithULEB128Length();

                                // The PayReq combines the configured app and merchant ids with the
                                // server-supplied prepay id, nonce, timestamp and sign;
                                // packageValue is the fixed "Sign=WXPay".
                                PayReq req = new PayReq();
                                req.appId			= WXConfig.APPID;
                                req.partnerId		= WXConfig.MCHID;
                                req.prepayId		= prepayId;
                                req.packageValue	= "Sign=WXPay";
                                req.nonceStr		= nonceStr;
                                req.timeStamp		= timeStamp;
                                req.sign			= sign;
                                boolean sendReq = api.sendReq(req);
                                LogHelper.log("requestWXPrepayID sendReq = " + sendReq + " #errormsg=" + msg);
                                // sendReq returning false means the request was not handed to
                                // WeChat, so it is reported as a pay error.
                                if (!sendReq) {
                                    sendMessage(WX_PAY_ERROR, "请求微信支付失败");
                                }
                            } else {
                                sendMessage(WX_PAY_ERROR, msg);
                            }

                            } else if (notes != null && notes.equals("networkerror")) {
                                // Both branches send the same network error; handler ignores obj
                                // for NETWORK_ERROR and reloads the resource string itself.
                                sendMessage(NETWORK_ERROR, ResourceUtils.getString(mActivity, "toastmsg_network_error"));
                            } else {
                                sendMessage(NETWORK_ERROR, ResourceUtils.getString(mActivity, "toastmsg_network_error"));
                            }

                        }
                });
    }

    //主线程发送消息处理
    private void sendMessage(int what, String error) {
        // A fresh Message carrying the code and text; handler processes it on its Looper's thread.
        Message msg = new Message();
        msg.what = what;
        msg.obj = error;
        handler.sendMessage(msg);
    }

    /**
     * Created with the no-argument Handler constructor when the instance is built, so it uses the
     * Looper of the thread that first calls instance(); toasts and payFail run there.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NETWORK_ERROR) {
                //网络错误
                Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_LONG)
                        .show();
                mResultListener.payFail(NPResultData.PAY_FAIL, ResourceUtils.getString(mActivity, "toastmsg_network_error"));
            } else if (msg.what == WX_PAY_ERROR) {
                // The text shown in the toast and passed to payFail ends up as
                // String.valueOf(msg.obj), the text given to sendMessage.
                String errmsg = "请求微信支付失败";
                if (errmsg != null && !errmsg.isEmpty()) {
                    errmsg = String.valueOf(msg.obj);
                }
                Toast.makeText(mActivity, errmsg, Toast.LENGTH_LONG).show();
                mResultListener.payFail(NPResultData.PAY_FAIL, errmsg);
            }
        }
    };
}
