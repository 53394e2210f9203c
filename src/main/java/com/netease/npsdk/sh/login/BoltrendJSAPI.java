/*
 * Exposes callbacks that a WebView page invokes through JavaScript when a web-hosted account flow
 * ends: opening an activation link, finishing a password reset, finishing an account bind,
 * reporting a real-name check, and reading config values. The callbacks act on the host Activity
 * given to the constructor. They update login flags or the static UserInfo, announce the outcome
 * with a broadcast Intent that other screens listen for, and then usually finish that Activity.
 * getConfig is the only method that returns data to the page, and it touches no Activity state.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginSettings;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.statistics.stub.StatisticsImpl;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.HistoryAccountsInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DO: 粘合方JS调用
 */
public class BoltrendJSAPI {
    /**
     * Host Activity the page runs in, used for broadcasts, preferences and toasts; several
     * callbacks finish it once their flow is done.
     */
    private Activity mActivity;

    public BoltrendJSAPI(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void activateAccount(String url) {
        // Hands the URL to whichever app handles ACTION_VIEW, then closes the host Activity so the
        // web flow ends here.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @JavascriptInterface
    public void resetPwdComplete(int code) {
        LogHelper.log("code++++++++++++" + LoginInfo.mType);
        LogHelper.log("IS_CLICK_EMAIL_LOGIN++++++++++++" + NPConst.IS_CLICK_EMAIL_LOGIN);
        // Clears the logged-in flag in LoginSettings, IUtils and AccountUtil before anything else,
        // so the flags are cleared whether or not the broadcast below is sent.
        LoginSettings.getInstance(mActivity).putLogin(false);
        IUtils.setLoginFlag(false);
        AccountUtil.setLoginFlag(mActivity, false);
        // When NPConst.IS_CLICK_EMAIL_LOGIN is set no ResetPwd broadcast goes out; the Activity
        // finishes either way.
        if (!NPConst.IS_CLICK_EMAIL_LOGIN) {
            Intent intent = new Intent();
            intent.setAction("ResetPwd");
            mActivity.sendBroadcast(intent);
        }
        mActivity.finish();
    }

    @JavascriptInterface
    public void bindAccountComplete(String user_info) {
        LogHelper.log("user_info++++++++++++" + user_info);
        LoginSettings.getInstance(mActivity).putLogin(false);
        Intent intent = new Intent();
        intent.setAction("BindAccount");
        mActivity.sendBroadcast(intent);
        IUtils.setLoginFlag(false);
        AccountUtil.setLoginFlag(mActivity, false);
        // Empty or null user_info skips all account bookkeeping, but the ExitApp broadcast and
        // finish below still run; malformed JSON is caught by the outer catch with the same
        // result.
        if (!TextUtils.isEmpty(user_info)) {
            try {
                JSONObject object = new JSONObject(user_info);
                if (object != null) {
                    // Missing fields fall back to JSONObject defaults: an empty string for
                    // nickName and account, 0 for userId. Example: {"userId":42,"nickName":"a"}
                    // sets id 42, name a, and an empty account.
                    UserInfo.setLoginType(2);
                    UserInfo.setUserName(object.optString("nickName"));
                    UserInfo.setUserId(object.optLong("userId"));
                    UserInfo.setAccount(object.optString("account"));

                    try {
                        JSONObject logininfo = new JSONObject();
                        // The statistics payload reads the id back from UserInfo, so it must come
                        // after the setters above; a JSONException here is only logged and the
                        // persistence steps below still run.
                        logininfo.put("userid", UserInfo.getUserId());
                        StatisticsImpl.instance.login(logininfo.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPreferences sp = mActivity.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
                    sp.getLong(String.valueOf(UserInfo.getUserId()), -1);
                    // Persistence steps run only after UserInfo has been filled: the history list,
                    // the guest record, the current account, the login info and the history
                    // accounts.
                    AccountUtil.updateHistoryAccount(mActivity, NPUserCenter.instance().accountList);
                    AccountUtil.recordGuestAccount(mActivity, "", "");
                    AccountUtil.recordAccount(mActivity, true);
                    AcessInfo.savaUserLoginInfo(mActivity, false);
                    HistoryAccountsInfo.setHistoryAccount(mActivity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not user_info was parsed, so this flow ends by broadcasting ExitApp and
        // closing the host.
        Intent intent_ext = new Intent();
        intent_ext.setAction("ExitApp");
        mActivity.sendBroadcast(intent_ext);
        mActivity.finish();
    }

    @JavascriptInterface
    public void realNameSubmit(int code) {
        LogHelper.log("code++++++++++++" + code);
        // Only code 1 counts as success, and it shows the toast in both modes.
        if (code == 1) {
            Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_realname_success"), Toast.LENGTH_LONG).show();
        }
        // In user-center mode, success records the verified state and closes; any other code
        // leaves the Activity open with nothing reported. Outside that mode, success broadcasts
        // Pay and closes, while failure reports REALNAME_NOT_VERIFIED to the pay listener without
        // finishing.
        if (NPConst.IS_USER_CENTER) {
            if (code == 1) {
                UserInfo.setVerified(UserInfo.REAL_NAME_SUCCESS);
                mActivity.finish();
            }
        } else {
            if (code == 1) {
                UserInfo.setVerified(UserInfo.REAL_NAME_SUCCESS);
                Intent intent = new Intent();
                intent.setAction("Pay");
                mActivity.sendBroadcast(intent);
                mActivity.finish();
            } else {
                NPPayCenter.instance().getPayListener().payFail(NPResultData.REALNAME_NOT_VERIFIED, "Fail");
            }
        }
    }

    /**
     * 按key获取配置（协议地址或语言）
     */
    @JavascriptInterface
    public String getConfig(String configs) {
        // Example: {"key":"lang"} returns NPConst.LANG. Unparseable input leaves key empty, and an
        // unknown key matches no case, so both return an empty string.
        String result = "";
        String key = "";
        LogHelper.log("configs++++" + configs);
        try {
            JSONObject object = new JSONObject(configs);
            key = object.optString("key");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (key) {
            case "agreementUrl":
                result = LoginInfo.mAgreeMentUrl;
                break;
            case "lang":
                result = NPConst.LANG;
                break;
        }
        return result;
    }
}
