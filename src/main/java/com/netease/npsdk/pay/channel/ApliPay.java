/*
 * Runs an Alipay payment. pay asks the server for signed order info, a worker thread passes it to
 * the Alipay SDK through reflection, and the outcome is posted to mHandler, which reports it to
 * the listener. PayTask is looked up by class name, so the code runs without the SDK; in that case
 * invokeAlipay returns null, which is reported as a failure. The SDK's version string decides
 * between the payV2 call and the older pay call, which needs the sign appended to the order info.
 * The singleton holds one listener, so a second pay call replaces the listener of the first.
 */
package com.netease.npsdk.pay.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

public class ApliPay {
    /**
     * Created lazily by instance(); this one object holds payListener and mHandler for every
     * payment.
     */
    private static ApliPay instance;
	private NPPayListener payListener;
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that first calls instance(); handleMessage and the listener callbacks run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the SDK result, either a semicolon-separated String of key={value}
			// segments or a Map keyed by the same names; what 0 carries a failure text from pay or
			// from the worker thread.
			if (msg.what == 1) {
                String resultStatus = "";
                String memo = "";
                if (msg.obj instanceof String) {
                    String resultStr = (String) msg.obj;
                    // An empty result string returns here without calling the listener, so the
                    // caller gets no callback for it.
                    if (TextUtils.isEmpty(resultStr)) return;
                    // Each segment is matched by its leading key name and its value is cut out by
                    // gatValue.
                    String[] resultParams = resultStr.split(";");
                    for (String resultParam : resultParams) {
                        if (resultParam.startsWith("resultStatus")) {
                            resultStatus = gatValue(resultParam, "resultStatus");
                        }
                        if (resultParam.startsWith("result")) {
                            String s = gatValue(resultParam, "result");
                        }
                        if (resultParam.startsWith("memo")) {
                            memo = gatValue(resultParam, "memo");
                        }

                    }
                } else if (msg.obj instanceof Map) {
                    // Keys are compared exactly, so only resultStatus and memo set the values that
                    // get reported.
                    Map<String, String> rawResult = (Map<String, String>) msg.obj;
                    for (String key : rawResult.keySet()) {
                        if (TextUtils.equals(key, "resultStatus")) {
                            resultStatus = rawResult.get(key);
                        } else if (TextUtils.equals(key, "result")) {
                            String s = rawResult.get(key);
                        } else if (TextUtils.equals(key, "memo")) {
                            memo = rawResult.get(key);
                        }
                    }
                }

                // resultStatus keeps its initial value when no key matched, so that case also
                // takes the failure branch, with memo passed along.
                if (TextUtils.equals(resultStatus, "9000")) {
                    //支付宝返回支付成功
                    if (payListener != null)
                        payListener.paySuccess(memo);
                } else {//支付宝返回支付失败
                    if (payListener != null)
                        payListener.payFail(NPResultData.PAY_FAIL, memo);
                }

			} else if (msg.what == 0) {
                if (payListener != null)
                    payListener.payFail(NPResultData.PAY_FAIL, (String) msg.obj);
            }
		}
	};

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized ApliPay instance() {
        if (instance == null) {
            instance = new ApliPay();
        }
        return instance;
    }

    /**
     * Loads PayTask by name and calls it, returning the SDK's result or null. A missing class, a
     * missing method or an unparsable version is logged and leaves null, which the worker thread
     * turns into a what-0 failure.
     */
    @SuppressLint("NewApi")
    private Object invokeAlipay(Context context, String orderInfo, String sign) {
        Object result = null;
        try {
            Class<?> clazz = Class.forName("com.alipay.sdk.app.PayTask");

            try {
                Object payTask;
                try {
                    // The Activity constructor is tried first; if the context is not an Activity,
                    // or that constructor is absent, the no-argument constructor is used instead.
                    Constructor<?> ctor = clazz.getConstructor(Activity.class);
                    payTask = ctor.newInstance(context);
                } catch (Exception e) {
                    // fall back to the no-argument constructor
                    payTask = clazz.newInstance();
                }

                if (payTask != null) {
                    Method getversion = clazz.getDeclaredMethod("getVersion");
                    getversion.setAccessible(true);
                    String version =  (String)getversion.invoke(payTask);
                    Log.d("Alipay Version ==========", version);
                    // Dots are removed and the rest is parsed as one integer: "15.5.3" gives 1553
                    // and selects payV2, while "15.4.1" gives 1541 and takes the legacy path. A
                    // version containing letters throws NumberFormatException, which is caught
                    // below, so result stays null.
                    if (Integer.valueOf(version.replace(".", "")) >= 1553) {
                        Method pay = clazz.getDeclaredMethod("payV2", String.class, boolean.class);
                        pay.setAccessible(true);
                        result = pay.invoke(payTask, orderInfo, true);
                    } else {
                        Method pay = clazz.getDeclaredMethod("pay", String.class);
                        pay.setAccessible(true);
                        // The legacy call needs a sign; without one, pay is never invoked and null
                        // is returned.
                        if (sign != null && !sign.isEmpty()) {
                            try {
                                // URL-encoded so the sign can sit inside the quoted sign pair; if
                                // encoding fails, the raw sign is kept.
                                sign = URLEncoder.encode(sign, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String payInfo = orderInfo + "&sign=\"" + sign
                                    + "\"&sign_type=\"RSA\"";
                            result = pay.invoke(payTask, payInfo);
                        }

                    }
                }
            } catch (Exception e) {
                LogHelper.log("alipay result ex:" + e.toString());
            }

        } catch (Throwable e) {
            LogHelper.log("alipay result Throwable:" + e.toString());
        }
        return result;
    }

    /**
     * Stores the listener, sends the installed SDK version to the server and waits for order info.
     * The response is a U8 result code and, on 0, two ULEB128-length strings read in order,
     * orderInfo then sign. Each failure path ends in sendMsg(0, ...).
     */
    public void pay(Context context, NPPayListener listener) {

        payListener = listener;
        String version = getAlipayVersion(context);
        IPW packetWriter = new IPW();
        packetWriter.writeUTF8WithULEB128Length(version);
        ComReq cq = new ComReq();
        cq.request(context, ComReq.ChunkHeaderType.ALL_CHUNK_HEADER, false,
                packetWriter, NPSdkProtocol.APLIPAY_GET_ORDERID_REQ,
                NPSdkProtocol.APLIPAY_GET_ORDERID_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result,
                                         IPR packetReader, String notes) {
                        if (result) {
                            int resultcode = packetReader.readU8();
                            if (resultcode == 0) {
                                final String orderInfo = packetReader
                                        .readUTF8AsStringWithULEB128Length();
                                final String sign = packetReader
                                        .readUTF8AsStringWithULEB128Length();

                                // Only orderInfo is checked here; an empty sign is dealt with
                                // later, inside invokeAlipay.
                                if (orderInfo != null && orderInfo.length() != 0) {
                                    // The SDK call runs on a new thread, apart from the response
                                    // callback, and its result comes back through sendMsg to
                                    // mHandler.
                                    Thread payThread = new Thread(new Runnable() {
                                        private Object resultInfo;

                                        @Override
                                        public void run() {
                                            resultInfo = invokeAlipay(context, orderInfo, sign);
                                            if (resultInfo == null) {
                                                sendMsg(0, "支付宝订单请求失败");
                                            } else {
                                                sendMsg(1, resultInfo);
                                            }
                                        }
                                    });
                                    payThread.start();
                                } else {
                                    LogHelper.log("aplipay: sign == null");
                                    sendMsg(0, "获取签名失败");
                                }
                            } else {
                                sendMsg(0, "支付宝订单请求失败");
                            }
                        } else {
                            sendMsg(0, "支付宝订单请求失败");
                        }
                    }
                });

    }


    /**
     * Returns PayTask's getVersion string, or the initial value if the class is missing or cannot
     * be built. The labeled block lets a failure of both constructors skip the getVersion call
     * without throwing.
     */
    private String getAlipayVersion(Context context) {
        String version = "";
        try {
            Class<?> clazz = Class.forName("com.alipay.sdk.app.PayTask");
            taskInit:
            {
                Object payTask;
                try {
                    Constructor<?> ctor = Class.forName(
                            "com.alipay.sdk.app.PayTask").getConstructor(
                            Activity.class);
                    payTask = ctor.newInstance(context);
                } catch (Exception e) {
                    try {
                        payTask = Class.forName("com.alipay.sdk.app.PayTask")
                                .newInstance();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        break taskInit;
                    }
                }
                if (payTask == null) {
                    return version;
                }
                Method getversion = clazz.getDeclaredMethod("getVersion");
                getversion.setAccessible(true);
                version = (String) getversion.invoke(payTask);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return version;
    }

    //resultStatus={9000};memo={};result={
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }

    /**
     * Posts the code and payload to mHandler, so the listener is called on the handler's thread
     * whichever thread calls this.
     */
    private void sendMsg(int code, Object obj) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
