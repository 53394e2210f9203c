/*
 * Runs the account login request and applies its outcome to the SDK's shared login state. onLogin
 * sends a LOGIN_REQ chunk through ComReq, and its callback parses the binary reply into the static
 * UserInfo fields. On success, showLoginSuccess reports the login to statistics and updates
 * account history. It then either adds the user protocol fragment or calls loginSuccess. Failures
 * broadcast CLOSE_WX and call loginFail. One shared instance keeps the context of the latest
 * onLogin call in mContext, and the success path casts it to Activity.
 */
package com.netease.npsdk.utils;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.protocol.NeUserProtocolFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.statistics.stub.StatisticsImpl;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.BoltrendLoginChunkBuilder;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.HistoryAccountsInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BoltrendLoginUtils {
    private Context mContext;
    public volatile static BoltrendLoginUtils sLoginUtils;

    private BoltrendLoginUtils() {

    }

    /**
     * Double-checked locking on the volatile field, so threads that skip the lock still see a
     * fully constructed instance.
     */
    public static BoltrendLoginUtils getInstance() {
        if (sLoginUtils == null) {
            synchronized (BoltrendLoginUtils.class) {
                if (sLoginUtils == null) {
                    sLoginUtils = new BoltrendLoginUtils();
                }
            }
        }
        return sLoginUtils;
    }

    public void onLogin(final Context context, final String account, final String credential, final int type) {
        this.mContext = context;
        // The request goes out only for type 5 or when account or credential is non-empty;
        // otherwise the call returns with no listener callback at all. The context must be an
        // Activity because the dialog and the protocol fragment both cast it.
        if (type == 5 || (!TextUtils.isEmpty(account) || !TextUtils.isEmpty(credential))) {
            final LoadingDialog mLoadingDialog = new LoadingDialog((Activity) context);
            mLoadingDialog.show();
            LogHelper.log("account++++++++++" + account);

            BoltrendLoginChunkBuilder boltrendLoginChunkBuilder = new BoltrendLoginChunkBuilder(account,credential,type);
            ComReq cq = new ComReq();
            cq.request(mContext, ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, false, boltrendLoginChunkBuilder, NPSdkProtocol.LOGIN_REQ,
                    NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
                        @Override
                        public void response(boolean result, IPR r, String notes) {
                            LogHelper.log("result++++++++" + result);
                            mLoadingDialog.dismiss();
                            if (result) {
                                //解析数据
                                int result_code = r.readU16();//Code
                                String msg = r.readUTF8AsStringWithULEB128Length();//错误消息
                                if (result_code == 0) {
                                    UserInfo.setLoginType(type);
                                    UserInfo.setUserName(r.readUTF8AsStringWithULEB128Length());//username
                                    UserInfo.setUserId(r.readU64());//userid
                                    UserInfo.setSessionId(r.readUTF8AsStringWithULEB128Length());//sessionId
                                    UserInfo.setExpireAt(r.readU64());
                                    UserInfo.setVerified(r.readU16());
                                    // The login time comes from the device clock, not from the
                                    // reply.
                                    UserInfo.setLoginTime(System.currentTimeMillis()); //登陆时间

                                    UserInfo.setTicket(r.readUTF8AsStringWithULEB128Length());
                                    UserInfo.setAccount(r.readUTF8AsStringWithULEB128Length());
                                    UserInfo.setAvatarUrl(r.readUTF8AsStringWithULEB128Length());
                                    LogHelper.log("BoltrendLoginUtils: username = " + UserInfo.getUserName());
                                    LogHelper.log("BoltrendLoginUtils: account = " + UserInfo.getAccount());
                                    LogHelper.log("BoltrendLoginUtils: ticket = ***");

                                    // Only type 5 logins pass their user id and session id to
                                    // recordGuestAccount.
                                    if (type == 5) {
                                        AccountUtil.recordGuestAccount(context, String.valueOf(UserInfo.getUserId()),
                                                UserInfo.getSessionId());
                                    }

                                    showLoginSuccess();
                                } else {
                                    // A rejection from the server shows the server's message,
                                    // sends CLOSE_WX and passes the same message to loginFail.
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    //发广播关闭微信登录界面
                                    Intent intent = new Intent();
                                    intent.setAction("CLOSE_WX");
                                    mContext.sendBroadcast(intent);
                                    NPUserCenter.instance().getLoginListener().loginFail(msg);
                                }
                            } else {
                                //发广播关闭微信登录界面
                                Intent intent = new Intent();
                                // A transport failure sends the same broadcast but reports the
                                // localized network error string instead.
                                intent.setAction("CLOSE_WX");
                                mContext.sendBroadcast(intent);
                                NPUserCenter.instance().getLoginListener().loginFail(ResourceUtils.getString(context, "toastmsg_network_error"));
                                Toast.makeText(context, ResourceUtils.getString(context, "toastmsg_network_error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

    }

    /**
     * 显示登录成功界面
     */
    private void showLoginSuccess() {
        try {
            // A JSONException is only printed, so a statistics failure does not stop the rest of
            // the success path.
            JSONObject logininfo = new JSONObject();
            logininfo.put("userid", UserInfo.getUserId());
            StatisticsImpl.instance.login(logininfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //登录成功之后记录用户ID和对应版本号
        SharedPreferences sp = mContext.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE); //私有数据
        // The accepted protocol version is stored per user id; the default -1 makes a user with no
        // stored version compare lower than any agreement version of 0 or more.
        long lastProtocolVersion = sp.getLong(String.valueOf(UserInfo.getUserId()), -1);
        // History, login info and the login flag are saved before the protocol check, so they are
        // recorded even when the protocol screen replaces the success callback.
        AccountUtil.updateHistoryAccount(mContext, NPUserCenter.instance().accountList);

        AccountUtil.recordAccount(mContext, true);
        AcessInfo.savaUserLoginInfo(mContext, false);
        HistoryAccountsInfo.setHistoryAccount(mContext);
        IUtils.setLoginFlag(true);
        NPUserInfo userinfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                UserInfo.getSessionId(), UserInfo.getExtend());
        LogHelper.log("last+++++++++" + lastProtocolVersion + "+++++++++++" + LoginInfo.mAgreeMentVersion);
        // When the stored version is older, a headless fragment carrying the user id is added and
        // loginSuccess is not called here; commitAllowingStateLoss avoids an exception if the
        // activity has already saved its state.
        if (lastProtocolVersion < LoginInfo.mAgreeMentVersion) {

            NeUserProtocolFragment userProtocolFragment = new NeUserProtocolFragment();
            Bundle bundle = new Bundle();
            bundle.putString("userId", String.valueOf(UserInfo.getUserId()));
            userProtocolFragment.setArguments(bundle);
            FragmentTransaction transaction = ((Activity) mContext).getFragmentManager().beginTransaction();
            transaction.add(userProtocolFragment, "NeUserProtocolFragment");
            transaction.commitAllowingStateLoss();
        } else {
            NPUserCenter.instance().getLoginListener().loginSuccess(userinfo);
            ToastUtils.getInstance(mContext).show();
        }

    }
}
