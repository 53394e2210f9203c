/*
 * A login dialog that takes an email and password, checks them locally and passes them to
 * BoltrendLoginUtils with login type 3. It also builds a row of other login entries from
 * LoginInfo.mListLoginTypes; each entry opens another fragment or starts WeChat login.
 * onCreateView reads the "isshow" and "issecond" arguments before initView runs, because initView
 * uses them to decide whether the back arrow and the login type row are visible. Two text watchers
 * keep the login button and the show-password toggle enabled only while both fields have text.
 * onNoDoubleClick handles the fixed buttons, while the generated entries use their own 500 ms
 * debounce through lastClickTime.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class NeBoltrendLoginFragment extends BaseFragment {
    private ImageView imShowPass, imClose, imLogo, imBack;
    private RelativeLayout rlPassWord;
    private LinearLayout llLoginTypes, llEmail;
    private Button btnLogin;
    /**
     * Set from the "isshow" argument; only decides whether the back arrow is visible.
     */
    private boolean isShow;
    private EditText edEmail, edPassWord;
    /**
     * initView replaces this, either with the shared LoginInfo list itself or with a trimmed copy
     * that ends in a "more" entry.
     */
    private List<LoginType> mList = new ArrayList<>();
    /**
     * Counts taps on the show-password toggle; an odd count shows the password and an even count
     * hides it.
     */
    private int mIndex = 0;
    /**
     * Set from the "issecond" argument; when true the login type row is made INVISIBLE but is
     * still filled.
     */
    private boolean isSecond = false;
    /**
     * Minimum gap in milliseconds between two accepted clicks on the generated login type entries.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Shared by all generated entries and updated on every click, even rejected ones. Clicks at t,
     * t+300 and t+700 give gaps of 300 and 400, so only the first is accepted.
     */
    private long lastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null container, LayoutInflater attaches the layout to it and returns the
        // container rather than the layout root; with null it returns the inflated root.
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_boltrend_login_fragment"), container);
        // Taps outside the dialog do not dismiss it, so it closes only through the close or back
        // buttons or a login flow.
        getDialog().setCanceledOnTouchOutside(false);
        // getArguments() must not be null here; a missing key reads as false.
        isShow = getArguments().getBoolean("isshow");
        isSecond = getArguments().getBoolean("issecond");
        LogHelper.log("isshow+++++++" + isShow);
        initView(view);
        return view;
    }

    private void initView(View view) {
        llEmail = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email"));
        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        llLoginTypes = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types"));
        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        edEmail = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_email"));
        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the arrow's space, so the header layout does not shift.
        if (isShow) {
            imBack.setVisibility(View.VISIBLE);
        } else {
            imBack.setVisibility(View.INVISIBLE);
        }

        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        // LoginInfo.isWestern is cast to int to pick one of six logos; any value outside 1 to 6
        // keeps the background from the layout.
        int brand = (int) LoginInfo.isWestern;
        switch (brand) {
            case 1:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_l"));
                break;
            case 4:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_r"));
                break;
            case 5:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
        }
        btnLogin = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_login"));
        btnLogin.setOnClickListener(this);
        TextView tvForget = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        tvForget.setOnClickListener(this);
        TextView tvRegister = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "email_register"));
        tvRegister.setOnClickListener(this);
        // Sets the starting state to match the fields' current text, before any watcher has fired.
        if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
            imShowPass.setEnabled(false);
            btnLogin.setEnabled(false);
        } else {
            imShowPass.setEnabled(true);
            btnLogin.setEnabled(true);
        }

        // Each keystroke in the email field updates its own styling and recomputes the shared
        // button state from both fields.
        edEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text is drawn fake-bold on the highlighted input background; clearing
                // the field reverts both.
                if (!TextUtils.isEmpty(edEmail.getText())) {
                    edEmail.getPaint().setFakeBoldText(true);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                } else {
                    edEmail.getPaint().setFakeBoldText(false);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }
                // The button background and the enabled state use the same condition, so a
                // disabled button always shows the default drawable.
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                }
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    imShowPass.setEnabled(false);
                    btnLogin.setEnabled(false);
                } else {
                    imShowPass.setEnabled(true);
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirrors the email watcher for the password field; since each watcher checks both fields,
        // the fields can be filled in either order.
        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                } else {
                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                }
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    imShowPass.setEnabled(false);
                    btnLogin.setEnabled(false);
                } else {
                    imShowPass.setEnabled(true);
                    btnLogin.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The row is built below whichever way this goes; issecond only hides it.
        if (!isSecond) {
            llLoginTypes.setVisibility(View.VISIBLE);
        } else {
            llLoginTypes.setVisibility(View.INVISIBLE);
        }
        // With three or fewer types, mList holds the same list object as LoginInfo, not a copy.
        List<LoginType> list = LoginInfo.mListLoginTypes;
        mList = list;
        // with more than three types, show the first two plus a "more" entry
        if (null != list && list.size() > 3) {
            // With five types, for example, this copies the first two and then adds a synthetic
            // type 0 "more" entry, giving three entries. A list of exactly three is shown whole.
            mList = new ArrayList<>(list.subList(0, 2));

            LoginType loginType = new LoginType();
            loginType.setName(ResourceUtils.getString(getActivity(), "more_login_type"));
            loginType.setType(0);
            mList.add(loginType);
        }

        // For each entry this adds a clickable horizontal layout holding an icon and a label,
        // preceded by a separator line for every entry after the first.
        for (int i = 0; i < mList.size(); i++) {
            // Final so that the click listener below captures this entry's type.
            final LoginType type = mList.get(i);
            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long time = System.currentTimeMillis();
                    // A click counts only if more than 500 ms have passed since the last click on
                    // any entry.
                    if (time - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        switch (type.getType()) {
                            // Type -1 sets the global visitor flag before showing the quick login
                            // dialog; type 5 below shows the same dialog without setting the flag.
                            case -1:
                                NPConst.IS_CCF_VISITOR = true;
                                NeQuickLoginFragment fragment = new NeQuickLoginFragment();
                                fragment.show(getFragmentManager(), "NeQuickLoginFragment");
                                break;
                            case 7:
                                WeiXinLogin mLoginWx = new WeiXinLogin();
                                mLoginWx.onLogin(getActivity());
                                break;

                            // Opens the password login fragment with "isshow" and "issecond" true
                            // and "islogin" false.
                            case 1:
                                NeLoginFragment mLoginFragment = new NeLoginFragment();
                                Bundle bundle_boltrend = new Bundle();
                                bundle_boltrend.putBoolean("islogin", false);
                                bundle_boltrend.putBoolean("isshow", true);
                                bundle_boltrend.putBoolean("issecond", true);
                                mLoginFragment.setArguments(bundle_boltrend);
                                // commitAllowingStateLoss lets the add go through even after the
                                // activity has saved its state, at the cost that the add can be
                                // lost on restore.
                                FragmentTransaction boltrend = getActivity().getFragmentManager().beginTransaction();
                                boltrend.add(mLoginFragment, "NeLoginFragment");
                                boltrend.commitAllowingStateLoss();
                                break;
                            case 5://免密快捷登录
                                NeQuickLoginFragment quickLoginFragment = new NeQuickLoginFragment();
                                quickLoginFragment.show(getFragmentManager(), "NeQuickLoginFragment");
                                break;
                            // Types 4 and 3 share the same email fragment, which is opened with
                            // oType 1.
                            case 4:
                            case 3:
                                NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("oType", 1);
                                emailLoginFragment.setArguments(bundle);
                                FragmentTransaction transaction_email = getActivity().getFragmentManager().beginTransaction();
                                transaction_email.add(emailLoginFragment, "NeEmailLoginFragment");
                                transaction_email.commitAllowingStateLoss();
                                break;
                            case 2:
                                NePhonePassWordFragment phoneLoginFragment = new NePhonePassWordFragment();
                                FragmentTransaction transaction_phone = getActivity().getFragmentManager().beginTransaction();
                                transaction_phone.add(phoneLoginFragment, "NePhonePassWordFragment");
                                transaction_phone.commitAllowingStateLoss();
                                break;
                            // Type 0 is the synthetic "more" entry built above; it opens
                            // MoreLoginFragment with type 3. Types with no case here, such as 6, 8
                            // and 9, which still get an icon below, do nothing when clicked.
                            case 0:
                                MoreLoginFragment moreLoginFragment = new MoreLoginFragment();
                                FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                                Bundle bundle_type = new Bundle();
                                bundle_type.putInt("type", 3);
                                moreLoginFragment.setArguments(bundle_type);
                                transaction.add(moreLoginFragment, "MoreLoginFragment");
                                transaction.commitAllowingStateLoss();
                                break;
                        }
                    }
                    // Stored whether or not the click was accepted, so clicking repeatedly keeps
                    // moving the block window forward.
                    lastClickTime = time;
                }
            });
            LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lpLayout.gravity = Gravity.CENTER_VERTICAL;
            // Every entry after the first gets a 9 dp left margin and is preceded by a 1×10 dp
            // grey divider, which has its own 9 dp left margin.
            if (i > 0) {
                lpLayout.setMargins(dip2pixel(9f), 0, 0, 0);
                TextView tvLine = new TextView(getActivity());
                LinearLayout.LayoutParams llpLine = new LinearLayout.LayoutParams(dip2pixel(1f), dip2pixel(10f));
                llpLine.setMargins(dip2pixel(9f), 0, 0, 0);
                tvLine.setBackgroundColor(Color.parseColor("#ECECEC"));
                llpLine.gravity = Gravity.CENTER_VERTICAL;
                llLoginTypes.addView(tvLine, llpLine);
            }
            llLoginTypes.addView(layout, lpLayout);

            ImageView imIcon = new ImageView(getActivity());
            LinearLayout.LayoutParams lpicon = new LinearLayout.LayoutParams(
                    dip2pixel(21f), dip2pixel(21f));
            layout.addView(imIcon, lpicon);

            TextView tv = new TextView(getActivity());
            LinearLayout.LayoutParams lptv = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lptv.setMargins(dip2pixel(4f), 0, 0, 0);
            tv.setPadding(0, 0, 0, 0);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setTextColor(Color.parseColor("#505050"));
            // The size is converted from 10 sp to pixels first and then set in PX units, so it is
            // scaled only once.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(10f));
            layout.addView(tv, lptv);
            // Chooses the icon and label from the entry type; a type with no case gets neither
            // icon nor text.
            switch (type.getType()) {
                case -1:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                    break;
                case 8:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
                    break;
                case 7:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                    break;
                case 1:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone"));
                    break;
                case 5:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                    break;
                case 3:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                    break;
                case 2:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone_pass"));
                    break;
                case 0:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_more"));
                    tv.setText(ResourceUtils.getString(getActivity(), "more_login_type"));
                    break;
                case 6:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_logon_vainglory"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
                    break;
                case 4:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                    break;
                case 9:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
                    break;
            }
        }
    }

    /**
     * Tells the fixed buttons apart by comparing the clicked view's id with ids looked up by
     * resource name on each click.
     */
    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            // The first tap makes mIndex 1 (odd), so the password is shown in plain text; the
            // second makes it 2 and hides it again.
            mIndex++;
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // any existing text.
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }

        } else if (id == ResourceUtils.getResourceId(getActivity(), "close")) {
            // If the login flag is false, the login listener is told the UI closed before the
            // dialog goes away.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_login")) {
            // Checks run in order: empty email, then empty password, then email format. Only input
            // that passes all three goes to BoltrendLoginUtils with type 3.
            final String email = edEmail.getText().toString();
            final String pwd = edPassWord.getText().toString();
            if (ToolUtils.isEmtpty(email)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_input_email"), Toast.LENGTH_SHORT).show();
            } else if (ToolUtils.isEmtpty(pwd)) {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_password_wrong"), Toast.LENGTH_SHORT).show();
            } else {
                if (ToolUtils.isEmail(email)) {
                    BoltrendLoginUtils.getInstance().onLogin(getActivity(), email, pwd, 3);
                } else {
                    //邮箱格式有误
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_email_wrong"), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            //忘记密码
            NPConst.IS_USER_CENTER = true;
            // Sets three global flags before opening the reset-password web page with type
            // "email"; request code 0 is used for the result.
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type", "email");
            startActivityForResult(intent, 0);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "email_register")) {
            //注册
            NPConst.IS_USER_CENTER = true;
            // Registration sets only two of the flags the forgot-password path sets;
            // IS_CLICK_EMAIL_LOGIN is left unchanged.
            NPConst.IS_EMAIL_LOGIN = true;
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.REGISTER_URL);
            startActivityForResult(intent, 0);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            // Back dismisses only this dialog and, unlike close, never calls loginUiClose.
            dismissAllowingStateLoss();
        }
    }
}
