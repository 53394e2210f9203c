/*
 * Shows a non-cancellable waiting dialog and, as soon as it is constructed, sends an automatic
 * login request built from the stored user id and session id. The network callback parses the
 * login response and, on success, refreshes the static UserInfo fields and the saved account
 * history. It then hands one of three outcomes to a Handler through sendMessage with a one-second
 * delay. The Handler dismisses the dialog and either completes login (broadcasts, statistics,
 * user-agreement check, listener callback) or falls back to a manual login fragment and clears the
 * saved credentials.
 */
package com.netease.npsdk.usercenter.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.login.NeBoltrendLoginFragment;
import com.netease.npsdk.sh.login.NeLoginFragment;
import com.netease.npsdk.sh.login.NeThridLoginFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.protocol.NeUserProtocolFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.statistics.stub.StatisticsImpl;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class ReLoginDialog extends Dialog {
    /**
     * 处理异步消息
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_ERROR = 2;
    private static final int NETWORK_ERROR = 3;
    /**
     * Delay in milliseconds applied to every outcome message, so even an instant response keeps
     * the waiting dialog visible for at least one second.
     */
    private static final int AUTO_LOGIN_TIME = 1000;
    /**
     * Host activity, used for broadcasts, toasts, SharedPreferences and the fragment manager that
     * the follow-up fragments are added to.
     */
    Activity mContext;
    /**
     * When true, handleMessage still dismisses the dialog but skips all outcome handling; reLogin
     * resets it to false at the start of each attempt.
     */
    boolean interruptAuto = false;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the dialog; all UI work for the result runs there rather than on the network
     * callback thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissing first means the dialog closes for every outcome, including when
            // interruptAuto is set.
            if (ReLoginDialog.this.isShowing()) {
                dismiss();
            }
            if (!interruptAuto) {
                // The payload is always a String built by sendMessage, so this recovers the text
                // to toast.
                String errMsg = String.valueOf(msg.obj);
                switch (msg.what) {
                    case LOGIN_SUCCESS:
                        Intent intent = new Intent();
                        // The ExitFragment broadcast is sent before the agreement check, so any
                        // receivers react before a protocol fragment may be added below.
                        intent.setAction("ExitFragment");
                        mContext.sendBroadcast(intent);
                        //todo 在此处统计自动登录回调
                        try {
                            JSONObject logininfo = new JSONObject();
                            logininfo.put("userid", UserInfo.getUserId());
                            StatisticsImpl.instance.login(logininfo.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Agreed agreement versions are stored per user, keyed by the user id as a
                        // string; -1 means this user has never agreed.
                        SharedPreferences sp = mContext.getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
                        long lastProtocolVersion = sp.getLong(String.valueOf(UserInfo.getUserId()), -1);
                        LogHelper.log("lastProtocolVersion = " + lastProtocolVersion);
                        LogHelper.log("currentProtocolVersion = " + LoginInfo.mAgreeMentVersion);
                        // Example: stored version 3 and current version 5 means the agreement
                        // fragment is shown and the login listener is not called from here; stored
                        // 5 and current 5 means login completes immediately.
                        if (lastProtocolVersion < LoginInfo.mAgreeMentVersion) {
                            NeUserProtocolFragment userProtocolFragment = new NeUserProtocolFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("userId", String.valueOf(UserInfo.getUserId()));
                            userProtocolFragment.setArguments(bundle);
                            LogHelper.log("reLogin Start to show userProtocolFragment");
                            FragmentTransaction transaction = mContext.getFragmentManager().beginTransaction();
                            transaction.add(userProtocolFragment, "NeUserProtocolFragment");
                            transaction.commitAllowingStateLoss();
                        } else {
                            // Only in this branch is the login flag set and the game's login
                            // listener notified, using the values just written to UserInfo by the
                            // network callback.
                            IUtils.setLoginFlag(true);
                            NPUserInfo userInfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                                    UserInfo.getSessionId(), UserInfo.getExtend());
                            NPUserCenter.instance().getLoginListener().
                                    loginSuccess(userInfo);
                            ToastUtils.getInstance(ReLoginDialog.this.getContext()).show();
                        }
                        // AutoLoginSuccess is broadcast on both paths, whether or not the
                        // agreement fragment was shown.
                        Intent loginIntent = new Intent();
                        loginIntent.setAction("AutoLoginSuccess");
                        mContext.sendBroadcast(loginIntent);
                        break;

                    case LOGIN_ERROR:
                        // An empty server message is replaced by the generic login-failure text so
                        // the toast is never blank.
                        if (errMsg.isEmpty()) {
                            errMsg = ResourceUtils.getString(ReLoginDialog.this.getContext(), "toastmsg_login_fail");
                        }
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();

                        FragmentTransaction boltrendTransaction = mContext.getFragmentManager().beginTransaction();
                        // The fallback login screen depends on LoginInfo.mType: 0 opens the
                        // account login fragment, 1 and 2 open the third-party fragment, and 3
                        // opens the Boltrend fragment; any other value adds no fragment, although
                        // the saved credentials below are still cleared.
                        switch (LoginInfo.mType) {
                            case 0:
                                NeLoginFragment mLoginFragment = new NeLoginFragment();
                                Bundle bundle = new Bundle();
                                // Arguments read by NeLoginFragment; only this type also passes
                                // islogin.
                                bundle.putBoolean("islogin", false);
                                bundle.putBoolean("isshow", true);
                                bundle.putBoolean("issecond", false);
                                mLoginFragment.setArguments(bundle);
                                boltrendTransaction.add(mLoginFragment, "NeLoginFragment");
                                boltrendTransaction.commitAllowingStateLoss();
                                break;
                            case 1:
                                NeThridLoginFragment mNeThridLoginFragment = new NeThridLoginFragment();
                                Bundle bundle_thrid = new Bundle();
                                bundle_thrid.putBoolean("isshow", true);
                                bundle_thrid.putBoolean("issecond", false);
                                mNeThridLoginFragment.setArguments(bundle_thrid);
                                // Types 1 and 2 add NeThridLoginFragment under the tag
                                // "NeBoltrendLoginFragment", so a lookup by that tag finds
                                // whichever of these fragments was added.
                                boltrendTransaction.add(mNeThridLoginFragment, "NeBoltrendLoginFragment");
                                boltrendTransaction.commitAllowingStateLoss();
                                break;
                            case 2:
                                NeThridLoginFragment thridLoginFragment = new NeThridLoginFragment();
                                Bundle bundle_thrid_se = new Bundle();
                                bundle_thrid_se.putBoolean("isshow", true);
                                bundle_thrid_se.putBoolean("issecond", false);
                                thridLoginFragment.setArguments(bundle_thrid_se);
                                boltrendTransaction.add(thridLoginFragment, "NeBoltrendLoginFragment");
                                boltrendTransaction.commitAllowingStateLoss();
                                break;
                            case 3:
                                NeBoltrendLoginFragment mNeBoltrendLoginFragment = new NeBoltrendLoginFragment();
                                Bundle bundle_boltrend = new Bundle();
                                bundle_boltrend.putBoolean("isshow", true);
                                bundle_boltrend.putBoolean("issecond", false);
                                LogHelper.log("+++++++++++");
                                mNeBoltrendLoginFragment.setArguments(bundle_boltrend);
                                boltrendTransaction.add(mNeBoltrendLoginFragment, "NeBoltrendLoginFragment");
                                boltrendTransaction.commitAllowingStateLoss();
                                break;
                        }
                        // Clearing the saved account, token and login flag means the next launch
                        // will not try this automatic login again with the rejected session.
                        AccountUtil.setAccount(mContext, "");
                        AccountUtil.setLoginToken(mContext, "");
                        AccountUtil.setLoginFlag(mContext, false);
                        break;

                    case NETWORK_ERROR:
                        // Network failures only show a toast; no login fragment is opened and the
                        // saved credentials are kept.
                        Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };

    public ReLoginDialog(Activity context) {
        // Cancellation is disabled both on outside touch and on back, and the title bar is removed
        // before content is set, which Android requires for requestFeature.
        super(context, ResourceUtils.getThemeId(context, "ne_dialog_style"));
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        mContext = context;
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The request starts here, before show() is called, so the response can arrive before the
        // dialog is visible; handleMessage only dismisses if it is showing.
        reLogin();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime through ResourceUtils rather than through a
        // generated R id.
        View view = View.inflate(getContext(), ResourceUtils.getLayoutId(getContext(), "ne_sh_auto_login"), null);
        setContentView(view);
    }

    public void reLogin() {
        long userid = UserInfo.getUserId();
        String session = UserInfo.getSessionId();
        // Re-arms outcome handling so a fresh attempt reports its result even if a previous one
        // was interrupted.
        interruptAuto = false;
        IPW writer = new IPW();
        // Request body: the user id as an unsigned 64-bit value, then the session id as UTF-8
        // prefixed by its ULEB128-encoded length.
        writer.writeU64(userid);
        writer.writeUTF8WithULEB128Length(session);
        ComReq request = new ComReq();
        // Sends AUTO_LOGIN_REQ with the device chunk header and expects a LOGIN_RESP chunk back;
        // the listener runs once with the result.
        request.request(mContext, ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, true,
                writer, NPSdkProtocol.AUTO_LOGIN_REQ,
                NPSdkProtocol.LOGIN_RESP, new IHttpListener() {
                    @Override
                    public void response(boolean result, IPR reader, String notes) {
                        // Default message used when the response cannot be parsed or the request
                        // fails without a "networkerror" note.
                        String errMsg = ResourceUtils.getString(ReLoginDialog.this.getContext(),
                                "toastmsg_login_fail");
                        if (result) {
                            ProtocolParser parser = new ProtocolParser();
                            LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
                            parser.addChunkParser(NPSdkProtocol.LOGIN_RESP, loginRespChunkParser);
                            try {
                                // Only a LOGIN_RESP parser is registered, so other chunk types in
                                // the response are not turned into LoginRespChunk objects.
                                ProtocolData protocolData = parser.parse(reader.byteArray());
                                LoginRespChunk loginRespChunk = (LoginRespChunk) protocolData.get(NPSdkProtocol.LOGIN_RESP);
                                if (loginRespChunk != null) {
                                    // The server's own message is kept as the error text unless a
                                    // known result code below replaces it.
                                    errMsg = loginRespChunk.msg;
                                    LogHelper.log("autoLogin #result=" + loginRespChunk.result +
                                            ", #msg=" + errMsg);
                                    LogHelper.log("autoLogin #userId=" + loginRespChunk.userId +
                                            ", #verified=" + loginRespChunk.verified +
                                            ", #sessionId=" + loginRespChunk.sessionId);
                                    // Result 0 is success; every field of UserInfo is overwritten
                                    // from the response, and the login time is stamped locally
                                    // with the device clock.
                                    if (loginRespChunk.result == 0) {
                                        UserInfo.setSessionId(loginRespChunk.sessionId);
                                        UserInfo.setUserId(loginRespChunk.userId);
                                        UserInfo.setVerified(loginRespChunk.verified);
                                        UserInfo.setUserName(loginRespChunk.userName);
                                        UserInfo.setExpireAt(loginRespChunk.expireAt);
                                        UserInfo.setTicket(loginRespChunk.ticket);
                                        UserInfo.setLoginTime(System.currentTimeMillis());
                                        UserInfo.setAccount(loginRespChunk.account);
                                        UserInfo.setAvatarUrl(loginRespChunk.avatar);

                                        // 自动登录后更新历史帐号中的 sessionid
                                        AccountUtil.updateHistoryAccount(
                                                ReLoginDialog.this.getContext(),
                                                NPUserCenter.instance().accountList);
                                        // Records the now-current account after the history
                                        // update, so both reflect the new session before the
                                        // success message is handled.
                                        AccountUtil.recordAccount(ReLoginDialog.this.getContext(), true);
                                        ReLoginDialog.this.sendMessage(LOGIN_SUCCESS,
                                                ResourceUtils.getString(ReLoginDialog.this.getContext(),
                                                        "toastmsg_user_logined"));
                                        // Returning here skips the fallback NETWORK_ERROR message
                                        // that follows the parse block.
                                        return;
                                    } else {
                                        // Known result codes map to localized strings; an unlisted
                                        // non-zero code keeps the server message, e.g. result
                                        // 20300 toasts loginRespChunk.msg.
                                        switch (loginRespChunk.result) {
                                            case 10000:
                                                errMsg = ResourceUtils.getString(ReLoginDialog.this.getContext(),
                                                        "errormsg_missing_params");
                                                break;
                                            case 10001:
                                                errMsg = ResourceUtils.getString(ReLoginDialog.this.getContext(),
                                                        "errormsg_invalid_params");
                                                break;
                                            case 20100:
                                                errMsg = ResourceUtils.getString(ReLoginDialog.this.getContext(),
                                                        "errormsg_session_expire");
                                                break;
                                            case 20101:
                                                errMsg = ResourceUtils.getString(ReLoginDialog.this.getContext(),
                                                        "errormsg_account_freeze");
                                                break;
                                            case 20102:
                                                errMsg = ResourceUtils.getString(ReLoginDialog.this.getContext(),
                                                        "errormsg_validation_failed");
                                                break;
                                            case 20103:
                                                errMsg = ResourceUtils.getString(ReLoginDialog.this.getContext(),
                                                        "errormsg_account_inexistent");
                                                break;
                                            case 20104:
                                                errMsg = ResourceUtils.getString(ReLoginDialog.this.getContext(),
                                                        "errormsg_account_logined");
                                                break;
                                            case 20105:
                                                errMsg = ResourceUtils.getString(ReLoginDialog.this.getContext(),
                                                        "errormsg_account_binded");
                                                break;
                                            case 20200:
                                                errMsg = ResourceUtils.getString(ReLoginDialog.this.getContext(),
                                                        "errormsg_system_error");
                                                break;
                                        }
                                        // Any non-zero result is reported as LOGIN_ERROR, which
                                        // triggers the fallback login screen and credential
                                        // clearing.
                                        ReLoginDialog.this.sendMessage(LOGIN_ERROR, errMsg);
                                        return;
                                    }
                                }
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                            }
                            // Reached when the response had no LOGIN_RESP chunk or parsing threw;
                            // it is treated as a network error with the generic failure text.
                            ReLoginDialog.this.sendMessage(NETWORK_ERROR, errMsg);
                        } else if (notes != null && notes.equals("networkerror")) {
                            ReLoginDialog.this.sendMessage(NETWORK_ERROR,
                                    ResourceUtils.getString(ReLoginDialog.this.getContext(),
                                            "toastmsg_network_error"));
                        } else {
                            ReLoginDialog.this.sendMessage(NETWORK_ERROR, errMsg);
                        }
                    }

                });
    }


    protected int getResourceId(String name) {
        // Resolves a resource id by name against this dialog's context, for callers that need ids
        // not known at compile time.
        return ResourceUtils.getResourceId(this.getContext(), name);
    }

    /**
     * 点击返回监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back key press so the dialog cannot be closed by back; repeated back
        // events and other keys fall through to Dialog's default handling.
        return (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) || super
                .onKeyDown(keyCode, event);
    }

    //发送异步消息
    private void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        // Every outcome is posted through this one path with the same one-second delay, so the
        // handler sees exactly one message per request.
        mHandler.sendMessageDelayed(msg, AUTO_LOGIN_TIME);
    }

}
