/*
 * Holds in static fields the login and payment configuration fetched from the server, and fills
 * them by decoding one binary response. Both initLoginConfig overloads send the same request and
 * read the reply field by field through the IPR reader. They rebuild the login-type and pay-type
 * lists, copy the parameters of particular entries into WXConfig, and finally set
 * NPConst.INIT_SUCCESS. The fields keep their defaults until a response has been handled. The
 * overload with a callback also reports success or failure to the caller and to
 * NPSDKHelper.loginListener.
 */
package com.netease.npsdk.sh.login.bean;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.channel.WXConfig;
import com.netease.npsdk.sh.login.callback.NeInitCallBack;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfo {

  // 从后台获得的信息
  public static long isWestern;
  public static long isRealNameAuth;
  /**
   * Rebuilt on every successful response: cleared, then refilled in the order the server sends;
   * other code reads this same list object.
   */
  public static List<LoginType> mListLoginTypes = new ArrayList<>();
  public static List<PayType> mListPayTypes = new ArrayList<>();
  public static long mAgreeMentVersion;
  public static String mAgreeMentUrl;
  public static int mType;                // 登录默认展示方式
  /**
   * Set with readI8, so a parsed value lies in -128..127.
   */
  public static int mFloatView = 0;       // 悬浮按钮显示状态
  /**
   * -1 means no response has been parsed yet; a parsed value comes from readU8 and so is 0..255,
   * never -1.
   */
  public static int mPayStatus = -1;      // 支付状态
  public static String mDownloadUrl;      // 下载地址
  public static String mPrompt;           // 提示文案

  private LoginInfo() {

  }

  /**
   * 登陆配置
   */
  public static void initLoginConfig(Context mContext) {

    // The reply arrives asynchronously in the listener, so this method returns before any static
    // field is updated.
    IPW writer = new IPW();
    writer.writeUTF8WithULEB128Length("");
    ComReq comReq = new ComReq();
    comReq.request(mContext, ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, false, writer, 130, 131, new IHttpListener() {

      @Override
      public void response(boolean result, IPR reader, String notes) {
        LogHelper.log("initWxConfig: response result = " + result);
        if (result) {
          // The result code and reason are read only to advance the reader; every later read
          // depends on consuming fields in exactly this order and width, so adding, removing or
          // reordering a read shifts all following fields.
          reader.readU8();                                 // resultNo
          reader.readUTF8AsStringWithULEB128Length();      // reason

          isWestern = reader.readU64();                       // 是否欧美
          isRealNameAuth = reader.readU64();                  // 是否需要强制实名认证

          // A count of 0 leaves the list empty, which later marks initialisation as failed.
          int loginSize = reader.readU16();                   // 登陆方式
          mListLoginTypes.clear();

          for (int i = 0; i < loginSize; ++i) {
            LoginType login = new LoginType();

            login.setType(reader.readI32());                            // 平台类型
            login.setName(reader.readUTF8AsStringWithULEB128Length());  // 平台名称
            login.setIcon(reader.readUTF8AsStringWithULEB128Length());  // 平台icon
            String param = reader.readUTF8AsStringWithULEB128Length();  // 登陆相关参数
            // An empty or unparsable parameter string leaves the entry's param unset, but the
            // entry is still added; a JSONException is only printed.
            if (!TextUtils.isEmpty(param)) {
              try {
                JSONObject jsonObject = new JSONObject(param);
                login.setParam(jsonObject);

                // Only type 7 login entries write WXConfig; optString returns an empty string for
                // a missing key, so an absent key overwrites an earlier value with "" rather than
                // keeping it.
                switch (login.getType()) {
                  case 7:
                    WXConfig.APPID = jsonObject.optString("appId");
                    WXConfig.APP_SECRET = jsonObject.optString("appSecret");
                    WXConfig.MCHID = jsonObject.optString("mchId");
                    WXConfig.APIKEY = jsonObject.optString("apiKey");
                    WXConfig.NOTIFY_URL = jsonObject.optString("callbackUrl");
                    LogHelper.log("appid+++++++++++++" + WXConfig.APPID);
                    // The key is logged only as *** when present, so its value never reaches the
                    // log.
                    LogHelper.log("appkey+++++++++++++" + (TextUtils.isEmpty(WXConfig.APIKEY) ? "" : "***"));
                    break;
                  default:
                    break;
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }

            mListLoginTypes.add(login);
          }

          mListPayTypes.clear();
          int size = reader.readU16();    // 支付方式
          LogHelper.log("size+++++++++" + size);
          for (int i = 0; i < size; i++) {
            PayType ele = new PayType();
            ele.setType(reader.readI32());   // 支付类型id
            ele.setName(reader.readUTF8AsStringWithULEB128Length());    // 支付名称
            ele.setIcon(reader.readUTF8AsStringWithULEB128Length());    // 支付icon
            String payParam = reader.readUTF8AsStringWithULEB128Length();  // 支付相关参数
            if (!TextUtils.isEmpty(payParam)) {
              try {
                JSONObject jsonObject = new JSONObject(payParam);
                ele.setParam(jsonObject);

                // Type 5 pay entries write the same WXConfig fields, and pay types are parsed
                // after login types, so a type 5 entry overrides what a type 7 entry set in the
                // same response.
                switch (ele.getType()) {
                  case 5:
                    WXConfig.APPID = jsonObject.optString("appId");
                    WXConfig.APP_SECRET = jsonObject.optString("appSecret");
                    WXConfig.MCHID = jsonObject.optString("mchId");
                    WXConfig.APIKEY = jsonObject.optString("apiKey");
                    WXConfig.NOTIFY_URL = jsonObject.optString("callbackUrl");
                    break;
                  default:
                    break;
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
            mListPayTypes.add(ele);
            LogHelper.log("init type+++++++++" + ele.getName());

          }

          mAgreeMentVersion = reader.readU64();                        // 用户协议版本
          mAgreeMentUrl = reader.readUTF8AsStringWithULEB128Length();  // 用户使用协议地址

          mType = reader.readU16();                                    // 登录默认展示逻辑
          // Read and discarded only to keep the reader aligned for the fields after it.
          reader.readU16();      // SDK界面中第二行显示选项

          mFloatView = reader.readI8();    // 是否显示悬浮按钮
          LogHelper.log("mFloatView+++++++++" + mFloatView);
          mPayStatus = reader.readU8();    // 支付状态
          mDownloadUrl = reader.readUTF8AsStringWithULEB128Length();   // 下载地址
          mPrompt = reader.readUTF8AsStringWithULEB128Length();        // 提示文案
          LogHelper.log("mPayStatus+++++++++" + mPayStatus);
          LogHelper.log("mDownloadUrl+++++++++" + mDownloadUrl);
          LogHelper.log("mPrompt+++++++++" + mPrompt);

	        // Success requires at least one login type; a reply that parses fully but lists zero
	        // login types still counts as failure.
	        if(LoginInfo.mListLoginTypes.size() != 0) {
		        NPConst.INIT_SUCCESS = true;
	        } else {
		        NPConst.INIT_SUCCESS = false;
	        }

        } else {
	        NPConst.INIT_SUCCESS = false;
        }
      }
    });
  }

  /**
   * Same request and decoding as the overload above, plus notification; initCallBack is called
   * without a null check, so callers must pass one.
   */
  public static void initLoginConfig(Context mContext, final NeInitCallBack initCallBack) {

    IPW writer = new IPW();
    writer.writeUTF8WithULEB128Length("");
    ComReq comReq = new ComReq();
    comReq.request(mContext, ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, false, writer, 130, 131, new IHttpListener() {

      @Override
      public void response(boolean result, IPR reader, String notes) {
        LogHelper.log("initWxConfig: response result1 = " + result);
        if (result) {
          // This decoding mirrors the one above; both must stay in step with each other and with
          // the server's layout.
          reader.readU8();                                 // resultNo
          reader.readUTF8AsStringWithULEB128Length();      // reason

          isWestern = reader.readU64();                        // 是否欧美
          isRealNameAuth = reader.readU64();								// 是否需要强制实名认证

          int loginSize = reader.readU16();                   // 登陆方式
          mListLoginTypes.clear();

          for (int i = 0; i < loginSize; ++i) {
            LoginType login = new LoginType();

            login.setType(reader.readI32());                            // 平台类型
            login.setName(reader.readUTF8AsStringWithULEB128Length());  // 平台名称
            login.setIcon(reader.readUTF8AsStringWithULEB128Length());  // 平台icon
            String param = reader.readUTF8AsStringWithULEB128Length();  // 登陆相关参数
            if (!TextUtils.isEmpty(param)) {
              try {
                JSONObject jsonObject = new JSONObject(param);
                login.setParam(jsonObject);

                switch (login.getType()) {
                  case 7:
                    WXConfig.APPID = jsonObject.optString("appId");
                    WXConfig.APP_SECRET = jsonObject.optString("appSecret");
                    WXConfig.MCHID = jsonObject.optString("mchId");
                    WXConfig.APIKEY = jsonObject.optString("apiKey");
                    WXConfig.NOTIFY_URL = jsonObject.optString("callbackUrl");
                    LogHelper.log("appid+++++++++++++" + WXConfig.APPID);
                    LogHelper.log("appkey+++++++++++++" + (TextUtils.isEmpty(WXConfig.APIKEY) ? "" : "***"));
                    break;
                  default:
                    break;
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }

            mListLoginTypes.add(login);
          }

          mListPayTypes.clear();
          int size = reader.readU16();    // 支付方式
          LogHelper.log("size+++++++++" + size);
          for (int i = 0; i < size; i++) {
            PayType ele = new PayType();
            ele.setType(reader.readI32());   // 支付类型id
            ele.setName(reader.readUTF8AsStringWithULEB128Length());    // 支付名称
            ele.setIcon(reader.readUTF8AsStringWithULEB128Length());    // 支付icon
            String payParam = reader.readUTF8AsStringWithULEB128Length();  // 支付相关参数
            if (!TextUtils.isEmpty(payParam)) {
              try {
                JSONObject jsonObject = new JSONObject(payParam);
                ele.setParam(jsonObject);

                switch (ele.getType()) {
                  case 5:
                    WXConfig.APPID = jsonObject.optString("appId");
                    WXConfig.APP_SECRET = jsonObject.optString("appSecret");
                    WXConfig.MCHID = jsonObject.optString("mchId");
                    WXConfig.APIKEY = jsonObject.optString("apiKey");
                    WXConfig.NOTIFY_URL = jsonObject.optString("callbackUrl");
                    break;
                  default:
                    break;
                }
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
            mListPayTypes.add(ele);
            LogHelper.log("init type+++++++++" + ele.getName());

          }

          mAgreeMentVersion = reader.readU64();                        // 用户协议版本
          mAgreeMentUrl = reader.readUTF8AsStringWithULEB128Length();  // 用户使用协议地址

          mType = reader.readU16();                      // 登录默认展示逻辑
          reader.readU16(); // SDK界面中第二行显示选项

          mFloatView = reader.readI8();    // 是否显示悬浮按钮
          mPayStatus = reader.readU8();    // 支付状态
          mDownloadUrl = reader.readUTF8AsStringWithULEB128Length();
          mPrompt = reader.readUTF8AsStringWithULEB128Length();
          LogHelper.log("mPayStatus+++++++++" + mPayStatus);
          LogHelper.log("mDownloadUrl+++++++++" + mDownloadUrl);
          LogHelper.log("mPrompt+++++++++" + mPrompt);

	        // onInitSuccess runs after INIT_SUCCESS is set, so the callback already sees the flag
	        // as true.
	        if (mListLoginTypes.size() != 0) {
		        NPConst.INIT_SUCCESS = true;
		        initCallBack.onInitSuccess();
	        } else {
		        NPConst.INIT_SUCCESS = false;
		        // Failure is reported twice: to the caller with an empty message and, if a login
		        // listener is registered, as a login failure with the reason init_fail.
		        initCallBack.onInitFail("");
		        if (NPSDKHelper.loginListener != null) {
			        NPSDKHelper.loginListener.loginFail("init_fail");
		        }
	        }
        } else {
	        // When the request itself fails, both notifications run before INIT_SUCCESS is
	        // cleared, so they still observe the flag's previous value.
	        initCallBack.onInitFail("");
	        if (NPSDKHelper.loginListener != null) {
		        NPSDKHelper.loginListener.loginFail("init_fail");
	        }
	        NPConst.INIT_SUCCESS = false;
        }
      }
    });
  }
}
