/*
 * Loads third-party login settings from the server at startup into static fields, here and in
 * WXConfig. init sends a request whose body is one empty length-prefixed string. It reads a result
 * code, a 16-bit login type and a JSON parameter string, applies the parameters and sets the
 * global init flag to true. Every other outcome sets the flag to false and shows a toast.
 * QQLogin.getUserInfo reads qqAppId from here.
 */
package com.netease.npsdk.usercenter.thirdlogin;

import android.content.Context;
import android.widget.Toast;

import com.netease.npsdk.pay.channel.WXConfig;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化第三方登录数据：qqAppId，qqAppkey，wxAppid，wxAppSecret 等
 */
public class ThirdLoginInfo {
    /**
     * These keep their initial values until a successful init response overwrites them.
     */
    public static String qqAppId  = "";
    public static String qqAppKey = "";
    /**
     * Overwritten with the 16-bit value from a successful response; otherwise it stays 0.
     */
    public static int    loginType = 0;

    public static void init(final Context context) {

        IPW writer = new IPW();
        writer.writeUTF8WithULEB128Length("");

        ComReq comReq = new ComReq();
        comReq.request(context, ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, false, writer,
                NPSdkProtocol.GET_LOGIN_INFO_REQ, NPSdkProtocol.GET_LOGIN_INFO_RESP,
                new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR reader, String notes) {
                        LogHelper.log("ThirdLoginInfo init: response result =  " + result);
                        if (result) {
                            // The response is read as a result byte, then the unsigned 16-bit
                            // login type, then a length-prefixed JSON string. Fields after the
                            // result byte are read only when it is 0.
                            int resultcode = reader.readU8();
                            LogHelper.log("ThirdLoginInfo init: #resultcode=" + resultcode);
                            if (resultcode == 0) {

                                ThirdLoginInfo.loginType = reader.readU16();
                                String loginParams = reader.readUTF8AsStringWithULEB128Length();

                                // loginParams carries app keys and secrets, so only the type is logged
                                LogHelper.log("ThirdLoginInfo init: #loginType=" + loginType);

                                parseLoginParams(loginParams);

                                // Set even when parseLoginParams hit a JSON error, so a true flag
                                // does not guarantee that every key was applied.
                                IUtils.setInitFlag(true);

                                return;
                            }
                        }

                        // Reached on any failure, including a nonzero result code, so a later
                        // failed init clears a flag set earlier.
                        IUtils.setInitFlag(false);

                        if (notes != null && notes.equals("networkerror")) {
                            Toast.makeText(
                                    context,
                                    ResourceUtils.getString(context, "toastmsg_network_error"),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "初始化失败，获取微信QQ参数失败", Toast.LENGTH_LONG)
                                    .show();
                        }

                    }
                });
    }

    private static void parseLoginParams(String params) {
        // A null or empty string leaves all static fields unchanged.
        if (params != null && !params.isEmpty()) {

            try {
                // Expects a JSON array of objects in which each key is optional. Later objects
                // overwrite earlier ones, so [{"qqappid":"a"},{"qqappid":"b"}] leaves qqAppId as
                // "b". A JSONException stops the loop but keeps values already assigned.
                JSONArray paramInfo = new JSONArray(params);
                for (int i = 0; i < paramInfo.length(); i++) {
                    JSONObject param = paramInfo.getJSONObject(i);

                    if (param.has("qqappid")) {
                        qqAppId = param.getString("qqappid");
                    }
                    if (param.has("qqappkey")) {
                        qqAppKey = param.getString("qqappkey");
                    }
                    if (param.has("wxappid")) {
                        WXConfig.APPID = param.getString("wxappid");
                    }
                    if (param.has("wxappsecret")) {
                        WXConfig.APP_SECRET = param.getString("wxappsecret");
                    }
                    if (param.has("wxmchid")) {
                        WXConfig.MCHID = param.getString("wxmchid");
                    }
                    if (param.has("wxapikey")) {
                        WXConfig.APIKEY = param.getString("wxapikey");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
