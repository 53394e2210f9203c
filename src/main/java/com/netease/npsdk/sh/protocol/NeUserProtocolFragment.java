/*
 * Shows the user service agreement in a dialog and turns the user's choice into the SDK's login
 * outcome. onCreateView reads the user id and a verify-code flag from the arguments. initView then
 * loads the agreement page, picks a logo and wires both buttons to onClick. In the normal flow,
 * agreeing stores the accepted agreement version for that user, sets the login flag and reports
 * success to the login listener. Refusing instead clears the flag, saves the account as not logged
 * in, reports failure and sends two broadcasts. With the verify-code flag set, either button only
 * closes the dialog.
 */
package com.netease.npsdk.sh.protocol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 用户服务协议界面
 */
public class NeUserProtocolFragment extends BaseFragment implements View.OnClickListener {
    private Button btn_agree;
    private Button btn_cancle;
    /**
     * Key under which modifyAgreeStatus stores the accepted version; it stays empty until
     * onCreateView reads the "userId" argument.
     */
    private String uid = "";
    /**
     * When true, the dialog only displays the agreement, so onClick dismisses it without touching
     * login state, preferences or listeners.
     */
    private boolean isVerifyCode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LogHelper.log("NeUserProtocolFragment onCreateView");
        View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_user_protocol"), container);
        // The login outcome is reported only from onClick, so a touch outside must not close the
        // dialog without a choice.
        getDialog().setCanceledOnTouchOutside(false);
        // getArguments() must return a Bundle here; a missing "userId" gives null and a missing
        // "verify_code" gives false, which selects the normal login flow.
        uid = getArguments().getString("userId");
        isVerifyCode = getArguments().getBoolean("verify_code");
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        LogHelper.log("NeUserProtocolFragment initView");
        WebView webView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "web"));
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 如果版本一致，取本地html，否则取网络html
        LogHelper.log("version+++++++++" + ToolUtils.getProtocolVersion(getActivity()));
        LogHelper.log("version1+++++++++" + LoginInfo.mAgreeMentVersion);

        // Loads the remote page only when a URL is known and the version from
        // ToolUtils.getProtocolVersion differs from the server's. For example, stored 2 and server
        // 3 loads the URL, while equal versions or an empty URL fall back to the bundled asset.
        if (!TextUtils.isEmpty(LoginInfo.mAgreeMentUrl) && (ToolUtils.getProtocolVersion(getActivity()) != LoginInfo.mAgreeMentVersion)) {
            LogHelper.log("web+++++++++");
            webView.loadUrl(LoginInfo.mAgreeMentUrl);
        } else {
            LogHelper.log("web+++++++++1");
            webView.loadUrl("file:///android_asset/ne_sh_user_protocol.html");
        }
        ImageView imIcon = view.findViewById(ResourceUtils.getResourceId(getActivity(), "icon"));
        // The long value is cast to int; 0 and any value outside 1 to 6 keep the layout's default
        // icon background.
        switch ((int)LoginInfo.isWestern) {
            case 0:
                break;
            case 1:
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_l"));
                break;
            case 4:
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_r"));
                break;
            case 5:
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
        }

        btn_agree = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_agree"));
        btn_agree.setOnClickListener(this);
        btn_cancle = view.findViewById(ResourceUtils.getResourceId(getActivity(), "btn_cancle"));
        btn_cancle.setOnClickListener(this);
    }

    /**
     * 用户同意协议之后更新SharePreference
     * @param userId userId
     * @param version userProtocolVersion
     */
    public void modifyAgreeStatus(String userId, long version) {
        SharedPreferences sp = getActivity().getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);// 存放于SharePreference中的键值对为：string(用户id)->long(user protocol version)
        // commit() writes synchronously, so the accepted version is on disk before onClick reports
        // login success.
        sp.edit().putLong(userId, version).commit();
    }

    /**
     * 点击按钮回写数据
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "btn_agree")) {
            // Normal login flow: the consent is stored first, then the login flag is set and the
            // game is notified.
            if (!isVerifyCode) {
                modifyAgreeStatus(uid, LoginInfo.mAgreeMentVersion);

                IUtils.setLoginFlag(true);

                // The success payload comes from the session already held in UserInfo; this dialog
                // only confirms it.
                NPUserInfo userinfo=new NPUserInfo(UserInfo.getUserId(),
                        UserInfo.getUserName(),UserInfo.getSessionId(),UserInfo.getExtend());
                NPUserCenter.instance().getLoginListener().loginSuccess(userinfo);

                ToastUtils.getInstance(getActivity()).show();
                close();
            } else {
                dismissAllowingStateLoss();
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "btn_cancle")) {
            if (!isVerifyCode) {
                IUtils.setLoginFlag(false);
                // Saves the current UserInfo snapshot with lastLogined false, so the account data
                // is kept but its flag reads as not logged in.
                AccountUtil.recordAccount(getActivity(), false);

                NPUserCenter.instance().getLoginListener().loginFail("cancle_user_protocol");

                // Sends "ExitFragment" and then "CLOSE_WX" through the activity after the failure
                // callback; nothing here waits for either to be handled.
                Intent intent_exit = new Intent();
                intent_exit.setAction("ExitFragment");
                getActivity().sendBroadcast(intent_exit);

                Intent intent = new Intent();
                intent.setAction("CLOSE_WX");
                getActivity().sendBroadcast(intent);
            }
            // Cancel closes the dialog in both modes; allowing state loss means a dismiss after
            // the state has been saved does not throw.
            dismissAllowingStateLoss();
        }
    }
}
