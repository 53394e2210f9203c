/*
 * Starts a payment by asking the server for a prepay order, then hands the returned order to the
 * DrateNor PaymentManager or to an in-app web page, depending on the payment-type id. pay stores
 * the caller's listener and calls createOrder. The server reply arrives in an IHttpListener
 * callback, and each failure on that path goes through sendMessage, which posts to a Handler that
 * calls the stored listener. The one shared instance keeps the listener and the last payment id
 * between calls, so a second pay replaces the first listener.
 */
package com.netease.npsdk.pay.dratenor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.dratenor.sdk.PaymentManager;
import com.dratenor.sdk.models.Payment;

import org.json.JSONObject;

/**
 * 网易 DrateNor 支付入口
 */
public class NPDrateNor {
    private final String TAG = NPDrateNor.class.getSimpleName();

    /**
     * Request and response type ids handed to ComReq.request for the prepay round trip.
     */
    public static final int SMART2_PREPAY_REQ = 0x78;
    public static final int SMART2_PREPAY_RESP = 0x79;
    public static final int SMART2_VERIFY_REQ = 0x80;
    public static final int SMART2_VERIFY_RESP = 0x81;

    private static NPDrateNor instance;

    private NPDrateNorListener mS2PListener;

    // S2P 支付结果码
    public static final int S2P_PAY_SUCCESS = 0;
    /**
     * Codes carried as Message.what; only 0 reaches onSuccess, and every other value goes to
     * onFail along with the code itself.
     */
    public static final int S2P_PAY_FAILURE = 1;
    public static final int S2P_NETWORK_ERROR = 4;
    public static final int S2P_CREATE_ORDER_FAILURE = 2;
    public static final int S2P_VERIFY_FAILURE = 3;

    /**
     * Overwritten with Payment.ID from each successful prepay reply.
     */
    private int paymentId;

    /**
     * Lazily creates the one instance under the class lock; the Handler field is created with it,
     * so it binds to the Looper of the thread that makes this first call.
     */
    public static synchronized NPDrateNor instance() {
        if (instance == null) {
            instance = new NPDrateNor();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener before the order starts, so results of an order still in
     * flight go to the newest listener.
     */
    public void pay(final Activity activity,int payMethodId, Payment.PaymentProvider provider,final NPDrateNorListener listener) {
        mS2PListener = listener;
        LogHelper.log("dratenor alipay 2");
        createOrder(activity,payMethodId,provider);
    }

    /**
     * 创建支付
     * @param activity activity
     * @param pId 支付类型id
     * @param provider s2p.PaymentProvider
     */
    public void createOrder(final Activity activity, final int pId, final Payment.PaymentProvider provider) {
        LogHelper.log("NPDrateNor Start to create order.");
        // The request body is just the payment-type id as an unsigned 16-bit value.
        IPW writer = new IPW();
        writer.writeU16(pId);

        ComReq req = new ComReq();
        req.request(activity, ComReq.ChunkHeaderType.ALL_CHUNK_HEADER, false, writer, SMART2_PREPAY_REQ, SMART2_PREPAY_RESP, new IHttpListener() {
            @Override
            public void response(boolean r, IPR reader, String content) {
                LogHelper.log("NPDrateNor createOrder r:" + r + "   notes:" + content);
                if (r) {
                    // The reply is read in order: a u16 result code, a length-prefixed UTF-8
                    // message, and, only when the code is 0, a second length-prefixed string
                    // holding the order JSON; the reads must stay in this order.
                    int resultcode = reader.readU16();
                    String msg = reader.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("NPDrateNor createOrder: #resultcode=" + resultcode + " #msg=" + msg);

                    if (resultcode == 0) { // 如果服务器端下预印单无误

                        final String payStr = reader.readUTF8AsStringWithULEB128Length();
                        LogHelper.log("NPDrateNor createOrder: payStr = " + payStr);

                        try {
                            // Expects {"Payment":{"ID":int,"MethodID":int,...}}; a missing key or
                            // bad JSON throws, and the catch reports S2P_CREATE_ORDER_FAILURE with
                            // the exception text.
                            JSONObject obj = new JSONObject(payStr);
                            JSONObject paymentObject = obj.getJSONObject("Payment");
                            paymentId = paymentObject.getInt("ID");
                            int methodId = paymentObject.getInt("MethodID");

                            LogHelper.log("NPDrateNor createOrder: paymentId = " + paymentId);
                            LogHelper.log("NPDrateNor createOrder: methodId = " + methodId);

                            // Dispatch uses the id the caller sent (pId), not the MethodID from
                            // the reply; ids other than 1001, 1002 and 1003 create the order and
                            // then report nothing.
                            switch (pId) {
                                case 1002:
                                    LogHelper.log("dratenor alipay 3");

                                    PackageInfo packageInfo = null;
                                    try {
                                        // getPackageInfo throws NameNotFoundException when the
                                        // package is absent, which leaves packageInfo null.
                                        packageInfo = activity.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                                    } catch (PackageManager.NameNotFoundException e) {
                                    }
                                    if (packageInfo == null) { // 未安装微信
                                        // Reported as S2P_PAY_FAILURE rather than as a
                                        // create-order failure, and the user also sees a toast.
                                        sendMessage(S2P_PAY_FAILURE, "Wechat is not installed.");
                                        Toast.makeText(activity, "请先安装微信，再支付！", Toast.LENGTH_LONG).show();
                                        return;
                                    }

                                // With no break, 1002 falls through to here once the package check
                                // passes, so both ids take the PaymentManager path and both need
                                // Payment.ReferenceDetails.Instructions.
                                case 1001:
                                    LogHelper.log("dratenor alipay 4");
                                    String instructions = paymentObject.getJSONObject("ReferenceDetails").getString("Instructions");

                                    LogHelper.log("NPDrateNor createOrder: instructions = " + instructions);

                                    Payment payment = new Payment();
                                    payment.setId(paymentId);
                                    payment.setInstructions(instructions);
                                    payment.setType(provider);

                                    payment.setActivity(activity);

                                    PaymentManager api = new PaymentManager();
                                    // The outcome of this SDK call is not routed to the listener
                                    // from here.
                                    api.pay(payment);

                                    break;
                                case 1003:
                                    String redirectURL = paymentObject.getString("RedirectURL");
                                    LogHelper.log("NPDrateNor createOrder: redirectURL = " + redirectURL);
                                    // For 1003, NPDrateNorWeb opens the reply's RedirectURL; its
                                    // result reaches a listener through NPDrateNorJSAPI instead.
                                    Intent intent = new Intent(activity, NPDrateNorWeb.class);
                                    intent.putExtra("url", redirectURL);
                                    activity.startActivityForResult(intent, 0);
                                    break;
                                default:
                                    break;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            sendMessage(S2P_CREATE_ORDER_FAILURE, "" + e.toString());
                        }
                    } else {
                        // The server answered, but with a non-zero result code.
                        sendMessage(S2P_CREATE_ORDER_FAILURE, "Fail to create order.");
                    }
                } else {
                    // The request itself failed (r is false).
                    sendMessage(S2P_CREATE_ORDER_FAILURE, "Fail to create order.");

                }
            }
        });
    }

    /**
     * Posts results through the Looper this object was built on, so listener callbacks run there
     * and not on the thread of the network callback.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the text passed to sendMessage.
            String error = String.valueOf(msg.obj);

            LogHelper.log("dratenor alipay 6 " + msg.what);
            if (msg.what == S2P_PAY_SUCCESS) {
                // 支付成功或者失败，返回码为0或其它
                mS2PListener.onSuccess(S2P_PAY_SUCCESS, error);
            } else {
                mS2PListener.onFail(msg.what, error);
            }
        }
    };

    /**
     * what is one of the S2P_ codes above.
     */
    private void sendMessage(int what, String error) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = error;
        handler.sendMessage(message);
    }
}
