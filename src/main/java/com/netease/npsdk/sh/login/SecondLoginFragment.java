/*
 * Presents a dialog for logging back in with a saved account: the header shows one selected
 * account, a drop-down lists every account in NPUserCenter.instance().accountList with delete
 * buttons, and a row of alternative login entry points is built from LoginInfo.mListLoginTypes.
 * onCreateView inflates the layout, initView fills the header from the first saved account and
 * builds the login-type row, and onNoDoubleClick routes clicks on the inflated views by comparing
 * view ids with ids looked up by resource name. The field mUser is the shared selection: initView,
 * showMoreAccountView and the account-row listeners write it, and the "next" handler copies it
 * into UserInfo. A broadcast receiver is registered in onCreateView and unregistered in
 * onDestroyView; it rebuilds the list after a deletion, restores it after a cancelled deletion,
 * and dismisses the dialog on automatic login. getLoginTimeTag turns a seconds timestamp into the
 * "last login" label used in the header and in each row.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.ReLoginDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Views registered with setOnClickListener(this) have their clicks handled in onNoDoubleClick,
 * which overrides the BaseFragment hook; rows and login-type buttons built in code use their own
 * anonymous listeners instead.
 */
public class SecondLoginFragment extends BaseFragment {
    /**
     * Login types shown in the bottom row; initView replaces this with LoginInfo.mListLoginTypes
     * itself, or with a trimmed copy when that list has more than three entries.
     */
    private List<LoginType> mList=new ArrayList<>();
    private Button btnLogin;//登录按钮
    private LinearLayout llLoginTypes;
    private LinearLayout llMoreAccount;
    /**
     * One delete-button container per saved account, reallocated on every showMoreAccountView
     * call; slot i matches accountList position i.
     */
    private LinearLayout[] arrLlDelete;
    private LinearLayout llAddNewAccount;
    private RelativeLayout rlPhoneNumber;
    private TextView tvUserName;
    private TextView tvUserTime;
    private ImageView imUserIcon;
    private ImageView imLogo;
    private ImageView imRightIcon;
    /**
     * Delete icons parallel to arrLlDelete, same size and same indexing.
     */
    private ImageView[] arrImDelete;
    private ScrollView srMoreAccount;
    private LinearLayout llShowMoreAccount;
    /**
     * Account the "next" button logs in with; stays null when no saved account exists at initView
     * time.
     */
    private User mUser;
    /**
     * Read by the account-row click listener, which only acts while this is false.
     */
    private boolean isDown; //item是否按下
    /**
     * Set to true when a "DeleteUser" broadcast arrives.
     */
    private boolean isShow; //若有账号，最多账号列表是否显示
    /**
     * Set when the user picks a row so the following showMoreAccountView keeps that choice instead
     * of resetting mUser to the first account; that call clears it again.
     */
    private boolean isSelect;//点击事件（true列表执行onClick）反之则否

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class runs its own setup before the layout is inflated.
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is looked up by its name string through ResourceUtils, and every child view
        // below is found the same way.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_second_login_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);//点击dialog外部对话框不会关闭
        initView(view);
        // The three actions here are the ones handled in broadcastReceiver; registration is on the
        // activity, so it has to be undone in onDestroyView or the activity would keep delivering
        // to a fragment whose views are gone.
        IntentFilter broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("DeleteUser");
        broadcastFilter.addAction("NoDeleteUser");
        broadcastFilter.addAction("AutoLoginSuccess");
        getActivity().registerReceiver(broadcastReceiver,broadcastFilter);
        return view;
    }

    /**
     * 初始化相关元素
     */
    private void initView(View view){
        // The logo keeps whatever background the layout gives it unless one of the cases below
        // replaces it.
        imLogo = (ImageView)view.findViewById(ResourceUtils.getResourceId(getActivity(),"im_logo"));
        // LoginInfo.isWestern is cast to int; values 1 to 6 each pick a logo drawable, while 0 and
        // any value outside 1 to 6 leave the layout default.
        int isWestern = (int) LoginInfo.isWestern;
        switch (isWestern){//海外logo设置
            case 0:
                break;
            case 1:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_logo_sdk_boltrend_game_l"));
                break;
            case 4:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_logo_sdk_boltrend_game_r"));
                break;
            case 5:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_bc_logo"));
                break;
        }
        // The ids "close" and "next" must match the names compared in onNoDoubleClick, otherwise
        // the click reaches the handler but no branch runs.
        ImageView imClose = (ImageView)view.findViewById(ResourceUtils.getResourceId(getActivity(),"close"));
        imClose.setOnClickListener(this);
        btnLogin = (Button)view.findViewById(ResourceUtils.getResourceId(getActivity(),"next"));
        btnLogin.setOnClickListener(this);
        imUserIcon = (ImageView)view.findViewById(ResourceUtils.getResourceId(getActivity(),"user_icon"));
        tvUserName = (TextView)view.findViewById(ResourceUtils.getResourceId(getActivity(),"user_name"));
        // One line of at most about eight ems, cut with an ellipsis at the end, so long account
        // names cannot widen the header.
        tvUserName.setLines(1);
        tvUserName.setMaxEms(8);
        tvUserName.setEllipsize(TextUtils.TruncateAt.END);
        tvUserTime = (TextView)view.findViewById(ResourceUtils.getResourceId(getActivity(),"user_time"));
        // The header shows the first saved account; with a null or empty list mUser stays null and
        // the header texts keep their layout defaults.
        if (NPUserCenter.instance().accountList != null
                && NPUserCenter.instance().accountList.size() > 0){
            mUser = NPUserCenter.instance().accountList.get(0);
            LogHelper.log("type+++++++" + mUser.getType());
            // Types 1 to 5 show the account string and types 6 to 9 show the user name; any other
            // type leaves the icon and name as they were.
            switch (mUser.getType()){
                case 1://phone(验证码)
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_password1"));
                    tvUserName.setText(mUser.getAccount());
                    break;
                case 2://phone(密码)
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_password1"));
                    tvUserName.setText(mUser.getAccount());
                    break;
                case 3://email
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_email1"));
                    tvUserName.setText(mUser.getAccount());
                    break;
                case 4://网易邮箱登录
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_email1"));
                    tvUserName.setText(mUser.getAccount());
                    break;
                case 5://quick
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_quick1"));
                    tvUserName.setText(mUser.getAccount());
                    break;
                case 6://vg     
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_se_login_vainglory"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 7://wx
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_se_login_wechat"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 8://facebook
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_facebook1"));
                    tvUserName.setText(mUser.getUserName());
                    break;
                case 9://google
                    imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_google1"));
                    tvUserName.setText(mUser.getUserName());
                    break;
            }
            // Dividing by 1000 hands getLoginTimeTag a value in seconds, so the stored login time
            // is treated as milliseconds.
            tvUserTime.setText(getLoginTimeTag(mUser.getLastLoginTime()/1000));//获取上次登录时间
        }
        // Clicking this row opens the saved-account drop-down through showMoreAccountView.
        rlPhoneNumber = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"phone_number"));
        rlPhoneNumber.setOnClickListener(this);
        llMoreAccount = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),"more_account"));
        llMoreAccount.setOnClickListener(this);
        llAddNewAccount = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "add_new_account"));
        llAddNewAccount.setOnClickListener(this);
        llShowMoreAccount = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_more_account"));
        srMoreAccount = (ScrollView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"more_account_scroll"));
        llLoginTypes = (LinearLayout)view.findViewById(ResourceUtils.getResourceId(getActivity(),"login_types"));
        // Without trimming, mList is the same list object as LoginInfo.mListLoginTypes; the
        // trimmed branch builds a new ArrayList so the shared list is left untouched.
        mList = LoginInfo.mListLoginTypes;
        // More than three types are cut to the first two plus a synthetic type-0 "more" entry,
        // keeping the row at three buttons; for example five types [1, 3, 5, 7, 9] become [1, 3,
        // more], while exactly three are shown as given.
        if (mList!=null && mList.size() > 3){
                mList = new ArrayList<>(mList.subList(0,2));
                LoginType lt = new LoginType();
                lt.setName(ResourceUtils.getString(getActivity(),"more_login_type"));
                lt.setType(0);
                mList.add(lt);
        }
        // Each type becomes a clickable horizontal LinearLayout holding an icon and a label; the
        // final copy of the type is captured so the listener knows which login to start.
        for (int i =0;i<mList.size();i++){
            final LoginType type = mList.get(i);
            final LinearLayout ll = new LinearLayout(getActivity());
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Types without a case here (6, 8, 9 and any other) still get a button drawn
                    // below, but clicking it does nothing.
                    switch (type.getType()){
                        case -1:
                            // Sets the global NPConst.IS_CCF_VISITOR flag before showing the
                            // quick-login dialog; case 5 opens the same fragment without touching
                            // the flag.
                            NPConst.IS_CCF_VISITOR = true ;
                            NeQuickLoginFragment ccf_frag = new NeQuickLoginFragment();
                            ccf_frag.show(getFragmentManager(), "NeQuickLoginFragment");
                            break;
                        case 0:
                            //更多登录方式
                            MoreLoginFragment more = new MoreLoginFragment();
                            // Type 4 is passed to MoreLoginFragment in its "type" argument.
                            Bundle b_more = new Bundle();
                            b_more.putInt("type",4);
                            more.setArguments(b_more);
                            // Fragments are added through the activity's fragment manager with
                            // only a tag and no container id; commitAllowingStateLoss lets the
                            // commit go through even after the activity has saved its state
                            // instead of throwing.
                            FragmentTransaction f_more = getActivity().getFragmentManager().beginTransaction();
                            f_more.add(more,"MoreLoginFragment");
                            f_more.commitAllowingStateLoss();
                            break;
                        case 1:
                            //手机登录
                            NeLoginFragment phone = new NeLoginFragment();
                            Bundle b_phone = new Bundle();
                            // Phone login opened from this row is flagged issecond true, whereas
                            // the "add new account" path passes false.
                            b_phone.putBoolean("islogin",false);
                            b_phone.putBoolean("isshow",true);
                            b_phone.putBoolean("issecond",true);
                            phone.setArguments(b_phone);
                            FragmentTransaction f_phone = getActivity().getFragmentManager().beginTransaction();
                            f_phone.add(phone,"NeLoginFragment");
                            f_phone.commitAllowingStateLoss();
                            break;
                        case 2:
                            //手机密码登录
                            NePhonePassWordFragment pwd = new NePhonePassWordFragment();
                            FragmentTransaction f_ppwd = getActivity().getFragmentManager().beginTransaction();
                            f_ppwd.add(pwd, "NePhonePassWordFragment");
                            f_ppwd.commitAllowingStateLoss();
                            break;
                        // Types 3 and 4 both open the same email fragment with oType 1.
                        case 4:
                        case 3:
                            //邮箱登录
                            NeEmailLoginFragment email = new NeEmailLoginFragment();
                            Bundle b = new Bundle();
                            b.putInt("oType", 1);
                            email.setArguments(b);
                            FragmentTransaction f_email = getActivity().getFragmentManager().beginTransaction();
                            f_email.add(email, "NeEmailLoginFragment");
                            f_email.commitAllowingStateLoss();
                            break;
                        case 5:
                            //快速登录
                            NeQuickLoginFragment quick = new NeQuickLoginFragment();
                            quick.show(getFragmentManager(),"NeQuickLoginFragment");
                            break;
                        case 7:
                            //微信登录
                            WeiXinLogin weiXinLogin = new WeiXinLogin();
                            weiXinLogin.onLogin(getActivity());
                            break;
                    }
                }
            });
            // Buttons after the first get a 9dp left margin and are preceded by a 1dp by 10dp grey
            // divider, so n buttons produce n-1 dividers.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            llp.gravity = Gravity.CENTER_VERTICAL;
            if (i > 0){
                llp.setMargins(dip2pixel(9f),0,0,0);
                TextView tv_line = new TextView(getActivity());
                LinearLayout.LayoutParams llp_line = new LinearLayout.LayoutParams(dip2pixel(1f),dip2pixel(10f));
                llp_line.setMargins(dip2pixel(9f),0,0,0);
                tv_line.setBackgroundColor(Color.parseColor("#ECECEC"));
                llp_line.gravity = Gravity.CENTER_VERTICAL;
                llLoginTypes.addView(tv_line,llp_line);
            }
            llLoginTypes.addView(ll,llp);
            // Each icon is a fixed 21dp square; the label size is converted from sp to pixels here
            // and applied with COMPLEX_UNIT_PX so it is not scaled a second time.
            ImageView im = new ImageView(getActivity());
            LinearLayout.LayoutParams llp_im = new LinearLayout.LayoutParams(dip2pixel(21f),dip2pixel(21f));
            ll.addView(im,llp_im);
            TextView tv = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            llp_tv.setMargins(dip2pixel(4f),0,0,0);
            tv.setPadding(0,0,0,0);
            tv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            tv.setTextColor(Color.parseColor("#505050"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2pixel(10f));
            ll.addView(tv,llp_tv);
            // Icon and label chosen per type; 3 and 4 share a label but differ in icon, and -1
            // looks the same as 5.
            switch (type.getType()){
                case 2:
                    //手机密码登录
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_password"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone_pass"));
                    break;
                case 6:
                    //VG登录
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_logon_vainglory"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
                    break;
                case 7:
                    //微信登录
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_wechat"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                    break;
                case 8:
                    //facebook登录
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_facebook"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
                    break;
                case 9:
                    //google登录
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_google"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
                    break;
                case 1:
                    //手机登录
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_password"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone"));
                    break;
                case 5:
                    //快速登录
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_quick"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                    break;
                case 3:
                    //第三方邮箱登录
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_email"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                    break;

                case 4:
                    //网易邮箱登录
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_ne_email"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                    break;
                case 0:
                    //更多
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_more"));
                    tv.setText(ResourceUtils.getString(getActivity(), "more_login_type"));
                    break;
                case -1:
                    //快速登录
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_quick"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                    break;
            }
        }
        }

    /**
     * 点击事件的处理
     *
     */
    @Override
    public void onNoDoubleClick(View view) {
        // Each click looks the ids up again by name and compares them with the clicked view's id;
        // a view matching none of them is ignored.
        int id = view.getId();
        if (ResourceUtils.getResourceId(getActivity(),"phone_number") == id){
            showMoreAccountView();//展示更多账号列表
        }else if (ResourceUtils.getResourceId(getActivity(),"next") == id){
            // Copies the selected account into the UserInfo globals; mUser must be non-null and
            // its uid must parse as a long, otherwise parseLong throws NumberFormatException.
            UserInfo.setLoginType(mUser.getType());
            UserInfo.setUserId(Long.parseLong(mUser.getUid()));
            UserInfo.setAccount(mUser.getAccount());
            UserInfo.setSessionId(mUser.getToken());
            UserInfo.setUserName(mUser.getUserName());
            // The re-login dialog only opens when a non-empty token is stored; with no token the
            // UserInfo values are still set but nothing visible happens.
            if (mUser.getToken() != null && !mUser.getToken().equals("")) {
                ReLoginDialog reLoginDig = new ReLoginDialog(getActivity());
                reLoginDig.show();
            }
        }else if (ResourceUtils.getResourceId(getActivity(), "close") == id){
            // The login listener hears about the closed UI only while IUtils.getLoginFlag() is
            // false; this dialog is closed in both cases.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        }else if (ResourceUtils.getResourceId(getActivity(), "add_new_account") == id){
            // The drop-down is hidden before another login screen is opened.
            llShowMoreAccount.setVisibility(View.GONE);
            llShowMoreAccount.setVisibility(View.GONE);
            FragmentTransaction fl = getActivity().getFragmentManager().beginTransaction();
            // LoginInfo.mType 0 to 3 picks the login screen to open, with cases 1 and 2 doing the
            // same thing; for any other value the transaction is created but never committed, so
            // nothing opens. This dialog is not closed here, unlike the empty-list path in the
            // receiver.
            switch (LoginInfo.mType){
                case 0:
                    NeLoginFragment mLoginFragment = new NeLoginFragment();
                    Bundle bundle_login = new Bundle();
                    // These screens get isshow true here, while the same screens opened after the
                    // last account is deleted get isshow false.
                    bundle_login.putBoolean("islogin",false);
                    bundle_login.putBoolean("isshow",true);
                    bundle_login.putBoolean("issecond",false);
                    mLoginFragment.setArguments(bundle_login);
                    fl.add(mLoginFragment,"NeLoginFragment");
                    fl.commitAllowingStateLoss();
                    break;
                case 1:
                    NeThridLoginFragment mNeThridLoginFragment = new NeThridLoginFragment();
                    Bundle bundle_thrid = new Bundle();
                    bundle_thrid.putBoolean("isshow",true);
                    bundle_thrid.putBoolean("issecond",false);
                    mNeThridLoginFragment.setArguments(bundle_thrid);
                    fl.add(mNeThridLoginFragment,"NeBoltrendLoginFragment");
                    fl.commitAllowingStateLoss();
                    break;
                case 2:
                    NeThridLoginFragment thridLoginFragment = new NeThridLoginFragment();
                    Bundle bundle_thrid_se = new Bundle();
                    bundle_thrid_se.putBoolean("isshow",true);
                    bundle_thrid_se.putBoolean("issecond",false);
                    thridLoginFragment.setArguments(bundle_thrid_se);
                    fl.add(thridLoginFragment,"NeBoltrendLoginFragment");
                    fl.commitAllowingStateLoss();
                    break;
                case 3:
                    NeBoltrendLoginFragment mNeBoltrendLoginFragment = new NeBoltrendLoginFragment();
                    Bundle bundle_boltrend = new Bundle();
                    bundle_boltrend.putBoolean("isshow",true);
                    bundle_boltrend.putBoolean("issecond",false);
                    LogHelper.log("+++++++++++");
                    mNeBoltrendLoginFragment.setArguments(bundle_boltrend);
                    fl.add(mNeBoltrendLoginFragment,"NeBoltrendLoginFragment");
                    fl.commitAllowingStateLoss();
                    break;
            }
        }
    }

    /**
     * Rebuilds the saved-account drop-down from scratch, refreshes the header from mUser, and
     * sizes the scroll area to the number of rows.
     */
    private void showMoreAccountView() {
        // Makes the drop-down visible; the "DeleteUser" broadcast also comes through here, so
        // deleting an account leaves the list open.
        llShowMoreAccount.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls from stacking duplicate rows.
        llMoreAccount.removeAllViews();
        // index starts at 1 and is incremented before each row, so the first row uses 2; index is
        // the icon's view id for the RIGHT_OF rule, and index-2 is the row's list position, e.g.
        // the third account gets index 4 and array slot 2.
        int index=1;
        if (NPUserCenter.instance().accountList != null
                && NPUserCenter.instance().accountList.size() > 0){
            int size = NPUserCenter.instance().accountList.size();
            arrImDelete = new ImageView[size];
            arrLlDelete = new LinearLayout[size];
            // A pending row selection is consumed here; without one, mUser is reset to the first
            // account.
            if (!isSelect) {
                mUser = NPUserCenter.instance().accountList.get(0);
            }else {
                isSelect = false;
            }
        }
        // Same icon and text mapping as initView, except type 4 uses the ne_email icon.
        switch (mUser.getType()){
            case 1:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_password1"));
                tvUserName.setText(mUser.getAccount());
                break;
            case 2:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_password1"));
                tvUserName.setText(mUser.getAccount());
                break;
            case 3:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_email1"));
                tvUserName.setText(mUser.getAccount());
                break;
            case 4:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_ne_email"));
                tvUserName.setText(mUser.getAccount());
                break;
            case 5:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_quick1"));
                tvUserName.setText(mUser.getAccount());
                break;
            case 6:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_se_login_vainglory"));
                tvUserName.setText(mUser.getUserName());
                break;
            case 7:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_se_login_wechat"));
                tvUserName.setText(mUser.getUserName());
                break;
            case 8:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_facebook1"));
                tvUserName.setText(mUser.getUserName());
                break;
            case 9:
                imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_google1"));
                tvUserName.setText(mUser.getUserName());
                break;
        }
        // The header time is refreshed in the same way as in initView.
        tvUserTime.setText(getLoginTimeTag(mUser.getLastLoginTime()/1000));
        for (final User user : NPUserCenter.instance().accountList) {
            index++;
            RelativeLayout rl = new RelativeLayout(getActivity());
            // The tag holds the account string, which the row click listener matches against
            // accountList to find the chosen user.
            rl.setTag(user.getAccount());
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(dip2pixel(240f), dip2pixel(40f));
            llMoreAccount.addView(rl, rp);
            ImageView im_icon = new ImageView(getActivity());
            // Ids only need to be unique inside this row's RelativeLayout, where the RIGHT_OF rule
            // below resolves them.
            im_icon.setId(index);
            switch (user.getType()){
                case 1:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_password1"));
                    break;
                case 2:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_password1"));
                    break;
                case 3:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_email1"));
                    break;
                case 4:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_ne_email"));
                    break;
                case 5:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_quick1"));
                    break;
                case 6:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_se_login_vainglory"));
                    break;
                case 7:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_se_login_wechat"));
                    break;
                case 8:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_facebook1"));
                    break;
                case 9:
                    im_icon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_google1"));
                    break;
            }
            RelativeLayout.LayoutParams llp_im_icon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            llp_im_icon.setMargins(dip2pixel(16f),0,0,0);
            llp_im_icon.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addView(im_icon,llp_im_icon);
            LinearLayout ll_user = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams rlp_user = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ll_user.setOrientation(LinearLayout.VERTICAL);
            ll_user.setGravity(Gravity.CENTER_VERTICAL);
            rlp_user.addRule(RelativeLayout.CENTER_VERTICAL);
            rlp_user.addRule(RelativeLayout.RIGHT_OF,index);
            rlp_user.setMargins(dip2pixel(12f),0,0,0);
            rl.addView(ll_user,rlp_user);
            LinearLayout ll_user_name = new LinearLayout(getActivity());
            ll_user_name.setGravity(Gravity.CENTER_VERTICAL);
            // Both text lines are 190dp wide, converted with dip2px against the activity's display
            // metrics.
            LinearLayout.LayoutParams llp_tv_user_name = new LinearLayout.LayoutParams(dip2px(getActivity(),190f), RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll_user_name.setLayoutParams(llp_tv_user_name);
            ll_user.addView(ll_user_name);
            TextView tv_user = new TextView(getActivity());
            // Types 6 to 9 show the user name and every other type shows the account string,
            // matching the header.
            switch (user.getType()){
                case 6:
                    tv_user.setText(user.getUserName());
                    break;
                case 7:
                    tv_user.setText(user.getUserName());
                    break;
                case 8:
                    tv_user.setText(user.getUserName());
                    break;
                case 9:
                    tv_user.setText(user.getUserName());
                    break;
                default:
                    tv_user.setText(user.getAccount());
                    break;
            }
            tv_user.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            tv_user.setLines(1);
            tv_user.setMaxEms(8);
            // Fake bold draws the name bold without needing a bold typeface.
            tv_user.getPaint().setFakeBoldText(true);
            tv_user.setEllipsize(TextUtils.TruncateAt.END);
            tv_user.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2pixel(12f));
            tv_user.setTextColor(Color.parseColor("#ff333333"));
            LinearLayout.LayoutParams llp_tv_user = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_user_name.addView(tv_user,llp_tv_user);
            LinearLayout ll_time = new LinearLayout(getActivity());
            ll_time.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams llp_time = new LinearLayout.LayoutParams(dip2px(getActivity(),190f), RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll_user.addView(ll_time,llp_time);
            ImageView im_time = new ImageView(getActivity());
            im_time.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_time"));
            LinearLayout.LayoutParams llp_im_time = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            ll_time.addView(im_time,llp_im_time);
            TextView tv_time = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv_time = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each row shows its own account's last login through the same seconds-based label.
            tv_time.setText(getLoginTimeTag(user.getLastLoginTime()/1000));
            tv_time.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            tv_time.setLines(1);
            tv_time.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2pixel(9f));
            tv_time.setTextColor(Color.parseColor("#CCCCCC"));
            ll_time.addView(tv_time,llp_tv_time);
            // Each delete icon sits centred in a 34dp touch area at the right edge of the row,
            // larger than the 12dp icon.
            arrImDelete[index-2] = new ImageView(getActivity());
            RelativeLayout.LayoutParams llp_im_right_delete = new RelativeLayout.LayoutParams(dip2pixel(12f),dip2pixel(12f));
            arrImDelete[index-2].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_btn_sdk_account_close"));
            arrImDelete[index-2].setVisibility(View.VISIBLE);
            arrLlDelete[index-2] = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams llp_right_delete = new RelativeLayout.LayoutParams(dip2pixel(34f),dip2pixel(34f));
            llp_right_delete.setMargins(0,0,dip2pixel(7f),0);
            llp_right_delete.addRule(RelativeLayout.CENTER_VERTICAL);
            llp_right_delete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(arrLlDelete[index-2],llp_right_delete);
            arrLlDelete[index-2].setGravity(Gravity.CENTER);
            arrLlDelete[index-2].addView(arrImDelete[index-2],llp_im_right_delete);
            // The listener reads accountList at click time using this captured position, so it
            // relies on the rows being rebuilt whenever the list changes; the "DeleteUser"
            // broadcast does that rebuild.
            final int position = index -2;
            arrLlDelete[index-2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The drop-down is hidden while the delete confirmation shows; a
                    // "NoDeleteUser" broadcast makes it visible again.
                    llShowMoreAccount.setVisibility(View.GONE);
                    DeleteAccountFragment delete = new DeleteAccountFragment();
                    Bundle bundle = new Bundle();
                    // The "index" key carries the User object itself rather than a number.
                    bundle.putSerializable("index", NPUserCenter.instance().accountList.get(position));//传递user对象
                    delete.setArguments(bundle);

                    delete.show(getFragmentManager(), "DeleteAccountFragment");
                }
            });
            // The selected account is recognised by uid and marked with a check icon at the left
            // edge; imRightIcon ends up holding the last icon created this way.
            if (mUser.getUid().equals(user.getUid())) {
                imRightIcon = new ImageView(getActivity());
                RelativeLayout.LayoutParams llp_im_right_icon = new RelativeLayout.LayoutParams(dip2pixel(12f),dip2pixel(12f));
                llp_im_right_icon.setMargins(dip2pixel(4f),0,dip2pixel(4f),0);
                llp_im_right_icon.addRule(RelativeLayout.CENTER_VERTICAL);
                llp_im_right_icon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                rl.addView(imRightIcon,llp_im_right_icon);
                imRightIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_account_selected"));
            }
                // A 1dp grey divider follows each row in the list.
                TextView tv_line = new TextView(getActivity());
                LinearLayout.LayoutParams llp_tv_line = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2pixel(1f));
                tv_line.setBackgroundColor(Color.parseColor("#ECECEC"));
                llMoreAccount.addView(tv_line, llp_tv_line);
                // Choosing a row makes that account the selection, hides the drop-down and
                // refreshes the header.
                rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!isDown){
                            // Marks the choice so the next showMoreAccountView keeps this user
                            // instead of resetting to the first account.
                            isSelect = true;
                            isDown = false;
                            llShowMoreAccount.setVisibility(View.GONE);
                            // The loop does not stop at the first hit, so if two saved accounts
                            // share an account string the last one in the list becomes the
                            // selection.
                            for (final User mUser:NPUserCenter.instance().accountList){
                                if (mUser.getAccount().equals(view.getTag())){
                                    // The outer field has to be named through
                                    // SecondLoginFragment.this because the loop variable shares
                                    // the name mUser.
                                    SecondLoginFragment.this.mUser = mUser;
                                    switch (mUser.getType()){
                                        case 1:
                                            imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_password1"));
                                            tvUserName.setText(mUser.getAccount());
                                            break;
                                        case 2:
                                            imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_password1"));
                                            tvUserName.setText(mUser.getAccount());
                                            break;
                                        case 3:
                                            imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_email1"));
                                            tvUserName.setText(mUser.getAccount());
                                            break;
                                        case 4:
                                            imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_ne_email"));
                                            tvUserName.setText(mUser.getAccount());
                                            break;
                                        case 5:
                                            imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_quick1"));
                                            tvUserName.setText(mUser.getAccount());
                                            break;
                                        case 6:
                                            imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_se_login_vainglory1"));
                                            tvUserName.setText(mUser.getUserName());
                                            break;
                                        case 7:
                                            imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_se_login_wechat"));
                                            tvUserName.setText(mUser.getUserName());
                                            break;
                                        case 8:
                                            imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_facebook1"));
                                            tvUserName.setText(mUser.getUserName());
                                            break;
                                        case 9:
                                            imUserIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),"ne_sh_icon_sdk_login_google1"));
                                            tvUserName.setText(mUser.getUserName());
                                            break;
                                    }
                                    // The header time is refreshed for the newly chosen account.
                                    tvUserTime.setText(getLoginTimeTag(mUser.getLastLoginTime()/1000));

                                }
                            }
                        }
                    }
                });
        }
            // After the loop index equals the account count plus one; one account gives 80dp and
            // two give 120dp, both wrapped to content, while three give 160dp and the scroll view
            // is held at 120dp, about three rows, so longer lists scroll.
            if (dip2pixel(index*40) <= dip2pixel(120f)){
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2pixel(240f), RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                srMoreAccount.setLayoutParams(lp);
            }else{
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip2pixel(240f), dip2pixel(120f));
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                srMoreAccount.setLayoutParams(lp);
            }
    }

    /**
     * 广播从接收中修改UI
     */
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // After a deletion the list is rebuilt first; if that removed the last account, a
                // fresh login screen chosen by LoginInfo.mType is opened and this dialog is
                // closed.
                case "DeleteUser":
                    isShow = true;
                    showMoreAccountView();
                    if (NPUserCenter.instance().accountList.size() == 0){
                        // fl_ne_thrid serves cases 1 to 3; case 0 commits a separate transaction,
                        // leaving this one uncommitted.
                        FragmentTransaction fl_ne_thrid = getActivity().getFragmentManager().beginTransaction();
                        switch (LoginInfo.mType){
                            case 0:
                                NeLoginFragment mLoginFragment = new NeLoginFragment();
                                Bundle bundle_login = new Bundle();
                                bundle_login.putBoolean("islogin",false);
                                // With no saved accounts left, these screens are opened with
                                // isshow false, unlike the "add new account" path, which passes
                                // true.
                                bundle_login.putBoolean("isshow",false);
                                bundle_login.putBoolean("issecond",false);
                                mLoginFragment.setArguments(bundle_login);
                                FragmentTransaction transaction_phone = getActivity().getFragmentManager().beginTransaction();
                                transaction_phone.add(mLoginFragment,"NeLoginFragment");
                                transaction_phone.commitAllowingStateLoss();
                                break;
                            case 1:
                                NeThridLoginFragment mNeThridLoginFragment = new NeThridLoginFragment();
                                Bundle bundle_thrid = new Bundle();
                                bundle_thrid.putBoolean("isshow",false);
                                bundle_thrid.putBoolean("issecond",false);
                                mNeThridLoginFragment.setArguments(bundle_thrid);
                                fl_ne_thrid.add(mNeThridLoginFragment,"NeBoltrendLoginFragment");
                                fl_ne_thrid.commitAllowingStateLoss();
                                break;
                            case 2:
                                NeThridLoginFragment mNeThridLogin = new NeThridLoginFragment();
                                Bundle bundle_thrid_se = new Bundle();
                                bundle_thrid_se.putBoolean("isshow",false);
                                bundle_thrid_se.putBoolean("issecond",false);
                                mNeThridLogin.setArguments(bundle_thrid_se);
                                fl_ne_thrid.add(mNeThridLogin,"NeBoltrendLoginFragment");
                                fl_ne_thrid.commitAllowingStateLoss();
                                break;
                            case 3:
                                NeBoltrendLoginFragment mNeBoltrendLoginFragment = new NeBoltrendLoginFragment();
                                Bundle bundle_boltrend = new Bundle();
                                bundle_boltrend.putBoolean("isshow",false);
                                bundle_boltrend.putBoolean("issecond",false);
                                mNeBoltrendLoginFragment.setArguments(bundle_boltrend);
                                fl_ne_thrid.add(mNeBoltrendLoginFragment,"NeBoltrendLoginFragment");
                                fl_ne_thrid.commitAllowingStateLoss();
                                break;

                        }
                        // Runs for any mType, including values that opened no screen.
                        close();
                    }
                    break;
                case "NoDeleteUser":
                    //取消删除时重新显示账号列表
                    llShowMoreAccount.setVisibility(View.VISIBLE);
                    break;
                case "AutoLoginSuccess":
                    // Closes the dialog even if the activity has already saved its state.
                    dismissAllowingStateLoss();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Unregisters before the base teardown, pairing with the single registration made in
        // onCreateView for each view lifetime.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onDestroyView();
    }

    /**
     * dp转px
     */
    private int dip2px(Context context, float dipValue) {
        // Converts dp to pixels with the display density and truncates toward zero, e.g. 190dp at
        // density 2.0 gives 380.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dipValue,context.getResources().getDisplayMetrics());
    }

    /**
     * 获取上次登录时间
     */
    private String getLoginTimeTag(long startTime){
        // startTime is in seconds since the epoch; the label is the "last login" text, three
        // spaces, then a relative time or a month-day date.
        StringBuilder sb = new StringBuilder();
        Date date = new Date();

        long seconds ;
        // The current time in milliseconds is divided by 1000 so both values are in seconds before
        // subtracting.
        long endtime = date.getTime()/1000;
        seconds = endtime - startTime;
        LogHelper.log("startTime = "+startTime);
        LogHelper.log("seconds = "+seconds);
        LogHelper.log("endtime = "+endtime);
        sb.append(ResourceUtils.getString(getActivity(),"second_login_fragment_last_login")).append("   ");
        // Anything under a minute, including a negative difference from a timestamp later than
        // now, is shown as "just".
        if (seconds < 60){
            sb.append(ResourceUtils.getString(getActivity(),"second_login_fragment_time_just"));
        }else if (seconds >= 60 && seconds < 3600){
            // Minutes are floored; 60 to 119 seconds give 1 and use the singular string, while 150
            // seconds give 2 with the plural string.
            if (seconds/60 > 1) {
                sb.append(seconds / 60).append(ResourceUtils.getString(getActivity(), "second_login_fragment_time_m"));
            }else{
                sb.append(seconds / 60).append(ResourceUtils.getString(getActivity(), "second_login_fragment_time_m_one"));
            }
        }else if (seconds >= 3600 && seconds <= 86400){
            // Hours are floored and the range includes exactly 86400 seconds, so a day-old login
            // reads as 24 hours.
            sb.append(seconds/3600).append(ResourceUtils.getString(getActivity(),"second_login_fragment_time_h"));
        }else if (seconds > 86400){
            // Older logins show month and day in the default locale's format, taken from the login
            // time converted back to milliseconds; the Calendar is only used for the log output.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
            Date old = new Date(startTime*1000);
            Calendar cal = Calendar.getInstance();
            cal.setTime(old);
            sb.append(sdf.format(old));
            LogHelper.log("old = "+old);
            LogHelper.log("calendar = "+cal);
            LogHelper.log("sb = "+sb);
        }
        return sb.toString();
    }
}
