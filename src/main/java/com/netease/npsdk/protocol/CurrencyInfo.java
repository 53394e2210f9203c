/*
 * Queries and spends platform currency through asynchronous ComReq round trips. Each round trip
 * sends an IPW body under a request tag and expects the paired response tag. The listener reads
 * the IPR reply fields in a fixed order, then calls the caller's callback once, either with
 * success or with a failure code. Network errors are told apart from server refusals by the notes
 * string. getCurrencyInfo hands back a JSON string, while payCurrency passes back the server
 * message. The static balance, payRate and currencyName fields are not written by either method
 * here.
 */
package com.netease.npsdk.protocol;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyInfo {

    // 记录平台币余额
    public static long balance = 0;
    // 记录平台币和人民币的兑换率
    public static int payRate;
    // 记录平台币别称
    public static String currencyName = "";
    /**
     * Created lazily; instance() is synchronized so concurrent first calls still produce a single
     * object.
     */
    private static CurrencyInfo instance;

    public static synchronized CurrencyInfo instance() {
        if (instance == null) {
            instance = new CurrencyInfo();
        }
        return instance;
    }

    public void getCurrencyInfo(final Activity activity, long gameId, final NPInfoListener callback) {
        // The request body is a single empty string field, sent with DEVICE_CHUNK_HEADER.
        IPW w = new IPW();
        w.writeUTF8WithULEB128Length("");
        ComReq cq = new ComReq();
        cq.request(activity, ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, false, w, NPSdkProtocol.GET_CURRENCY_INFO_REQ, NPSdkProtocol.GET_CURRENCY_INFO_RESP, new IHttpListener() {
            public void response(boolean result, IPR r, String notes) {
                LogHelper.log("getCurrencyInfo #result=" + result + " #notes=" + notes);
                // Fallback text for when no reply was read; once a reply arrives, the server's
                // message replaces it.
                String msg = "获取平台币信息失败";
                if (result) {
                    // The reply is read in order as a state byte, message, name, U32 balance, U16
                    // rate and U32 wallet; reading any of them out of order shifts every later
                    // field.
                    int state = r.readU8();
                    msg = r.readUTF8AsStringWithULEB128Length();
                    String mCurrencyName = r.readUTF8AsStringWithULEB128Length();
                    long mCurrencyBalance = r.readU32();
                    int mCurrencyRate = r.readU16();
                    long wallet = r.readU32();
                    LogHelper.log("getCurrencyInfo #state=" + state + " #currencyName=" + mCurrencyName + " #balance="
                            + mCurrencyBalance + " #payRate=" + mCurrencyRate + " #wallet=" + wallet + " #msg=" + msg);
                    // Only state 0 counts as success; any other state falls through to the failure
                    // path, carrying the server's msg.
                    if (state == 0) { // 成功
                        // 写入响应对象
                        JSONObject vcInfo = new JSONObject();
                        // For example, a reply with name "coin", balance 500, rate 10 and wallet 0
                        // yields a JSON string with keys rate 10, balance 500, name "coin" and
                        // wallet 0.
                        try {
                            vcInfo.put("rate",mCurrencyRate);
                            vcInfo.put("balance",mCurrencyBalance);
                            vcInfo.put("name",mCurrencyName);
                            vcInfo.put("wallet",wallet);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onCallBack(0, vcInfo.toString());
                        // Returning here keeps the failure callbacks below from also firing.
                        return;
                    }
                }
                // A notes value of "networkerror" maps to NETWORK_ERROR with a localized string.
                // Any other failure, including a nonzero state, reports GET_CURRENCY_INFO_FAIL
                // with msg.
                if (notes != null && notes.equals("networkerror")) {
                    callback.onCallBack(NPResultData.NETWORK_ERROR, ResourceUtils.getString(activity, "toastmsg_network_error"));
                } else {
                    callback.onCallBack(NPResultData.GET_CURRENCY_INFO_FAIL, msg);
                }
            }
        });
    }

    /**
     * 平台币支付
     *
     * @param context 发起支付的环境
     * @param callback  支付消息回调接口
     */
    public void payCurrency(final Context context, final NPPayListener callback) {
        IPW w = new IPW();
        w.writeUTF8WithULEB128Length("");
        ComReq cq = new ComReq();
        // Uses ALL_CHUNK_HEADER, unlike the DEVICE_CHUNK_HEADER of the info query; the body is
        // again one empty string.
        cq.request(context, ComReq.ChunkHeaderType.ALL_CHUNK_HEADER, false, w, NPSdkProtocol.PAY_CURRENCY_REQ, NPSdkProtocol.PAY_CURRENCY_RESP, new IHttpListener() {
            public void response(boolean result, IPR r, String notes) {
                LogHelper.log("payCurrency #result=" + result + " #notes=" + notes);
                String msg = "支付平台币失败";
                if (result) {
                    int state = r.readU8();
                    msg = r.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("payCurrency #state=" + state + " #msg=" + msg);
                    // State 0 calls paySuccess with the server text and returns; everything else
                    // reaches payFail below.
                    if (state == 0) {    //支付成功
                        callback.paySuccess(msg);
                        return;
                    }
                }
                if(notes != null && notes.equals("networkerror")) {
					callback.payFail(NPResultData.NETWORK_ERROR, ResourceUtils.getString(context, "toastmsg_network_error"));
				} else {
					callback.payFail(NPResultData.PAY_CURRENCY_FAIL,msg);
				}
            }
        });
    }
}
