/*
 * Builds the first screen of the login flow: a phone-number entry with an area-code picker, a logo
 * chosen from LoginInfo.isWestern, and a row of alternative login-type entries built from
 * LoginInfo.mListLoginTypes. onCreateView reads three boolean arguments and then calls initView,
 * which wires the clicks from its own views to onNoDoubleClick and gives each generated login-type
 * entry its own listener. Pressing next sends the number, prefixed by a non-86 area code, to
 * VerifyCodeProtocol; on success it opens VerifyCodeFragment with that number. Other choices open
 * the email, phone-password, quick-login or more-types fragments, or close or dismiss this one.
 */
package com.netease.npsdk.sh.login;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NeLoginFragment extends BaseFragment {
    /**
     * Root returned by onCreateView; showAreaCodeDialog searches it again later to find the
     * area-code list.
     */
    private View view;
    private EditText edMobileNumber;
    private ImageView imClean,imLogo,imClose;
    private Button btnNext;
    private TextView tvAreaCode;
    private RelativeLayout llShowAreaCode,llAreaCode;
    private LinearLayout llLoginTypes,llPhoneNumberInput,llPhoneNumber;
    private ListView mListView;
    /**
     * Number sent for a verification code, kept in a field so the asynchronous callback can pass
     * the same value to VerifyCodeFragment.
     */
    private String mMoblieNumber;
    /**
     * Milliseconds that must pass since the previous tap on any login-type entry before a new tap
     * is acted on; exactly 500 ms is still ignored because the test is strictly greater.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * One timestamp shared by every generated login-type entry, so a tap on one entry also blocks
     * a quick tap on another.
     */
    private long lastClickTime = 0;
    /**
     * When true, the next button is hidden, so the phone flow cannot start from this screen.
     */
    private boolean isLogined = false;
    /**
     * Controls whether the back arrow is visible; an invisible arrow still takes up its space in
     * the layout.
     */
    private boolean isShow = false;
    /**
     * When true, the row of alternative login types is made invisible rather than gone.
     */
    private boolean isSecond = false;
    /**
     * Entries actually rendered in the login-type row; after initView it may be the shared list
     * itself or a trimmed copy.
     */
    private List<LoginType> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a non-null container, inflate attaches the layout to it and returns the container,
        // so view is then the container and all later lookups search from it.
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_login_fragment"), container);
        // getArguments() must be non-null here; keys that are absent read as false.
        isLogined = getArguments().getBoolean("islogin");
        isShow = getArguments().getBoolean("isshow");
        isSecond = getArguments().getBoolean("issecond");
        // initView needs the three flags above, so they are read before it runs.
        initView(view);
        return view;
    }

    private void initView(View view) {

        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);

        llPhoneNumberInput = (LinearLayout)view.findViewById(ResourceUtils.getResourceId(getActivity(),"phone_number"));

        llAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
        llAreaCode.setOnClickListener(this);
        llShowAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_area_code"));
        ImageView imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        LogHelper.log("code++++" + LoginInfo.isWestern);
        // The value is cast to int and picks one of six logo drawables; any value outside 1 to 6
        // leaves the logo background unchanged.
        int code = (int) LoginInfo.isWestern ;
        switch (code){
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
        // Back is shown only when the caller asked for it; the listener is attached either way.
        if (isShow){
            imBack.setVisibility(View.VISIBLE);
        }else {
            imBack.setVisibility(View.INVISIBLE);
        }

        imBack.setOnClickListener(this);

        btnNext = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);
        edMobileNumber = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        edMobileNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!ToolUtils.isEmtpty(s.toString())){
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(NeLoginFragment.this.getActivity(),"ne_sh_phone_number_input_pre"));
                    edMobileNumber.setTextColor(Color.parseColor("#333333"));
                    edMobileNumber.getPaint().setFakeBoldText(true);
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(NeLoginFragment.this.getActivity(),"ne_sh_next_step"));
                    imClean.setVisibility(View.VISIBLE);
                }else {
                    edMobileNumber.setTextColor(Color.parseColor("#CCCCCC"));
                    edMobileNumber.getPaint().setFakeBoldText(false);
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(NeLoginFragment.this.getActivity(),"ne_sh_phone_number_input"));
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(NeLoginFragment.this.getActivity(),"ne_sh_next_step_default"));
                    imClean.setVisibility(View.INVISIBLE);
                }

                // Enabling follows the same emptiness as the styling, so an empty field cannot
                // trigger next; spaces alone still enable it, and onNoDoubleClick trims them away
                // later.
                if (TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setEnabled(false);
                } else {
                    btnNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Hidden but still laid out; its click listener stays attached.
        if (isLogined){
            btnNext.setVisibility(View.INVISIBLE);
        }
        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        tvAreaCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        llPhoneNumber = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number_lay"));
        llLoginTypes = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "login_types"));
        if(!isSecond){
            llLoginTypes.setVisibility(View.VISIBLE);
        }else {
            llLoginTypes.setVisibility(View.INVISIBLE);
        }

        /****************登录方式****************/
        List<LoginType> list = LoginInfo.mListLoginTypes;
        // Without trimming, mList refers to the same list object as LoginInfo, not a copy.
        mList = list;
        if (list != null) {
            // more than three types: show the first two plus a "more" entry
            if (list.size() > 3) {
                mList = new ArrayList<>(list.subList(0, 2));
                LoginType loginType = new LoginType();
                loginType.setName(ResourceUtils.getString(getActivity(), "more_login_type"));
                loginType.setType(0);
                mList.add(loginType);
            }
        }
        for (int i = 0; i < mList.size(); i++) {

            // Final so each anonymous click listener captures the type of its own entry.
            final LoginType type = mList.get(i);
            LinearLayout layout = new LinearLayout(getActivity());

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    // Example with lastClickTime 0: taps at 1000, 1300 and 1700 ms act only on the
                    // first, because each ignored tap still moves lastClickTime forward and so
                    // keeps extending the wait.
                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {

                        switch (type.getType()) {

                            // Sets a global flag before the quick-login dialog opens, which is
                            // what separates this case from case 5 below.
                            case -1: // visitor quick login
                                NPConst.IS_CCF_VISITOR = true;
                                NeQuickLoginFragment ccfLoginFragment = new NeQuickLoginFragment();
                                ccfLoginFragment.show(getFragmentManager(), "NeQuickLoginFragment");
                                break;

                            case 7: // WeChat
                                new WeiXinLogin().onLogin(getActivity());
                                break;

                            // Types 3 and 4 open the same email fragment with oType 1; they differ
                            // only in the icon chosen later in initView.
                            case 4:
                            case 3: // e-mail
                                NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("oType", 1);
                                emailLoginFragment.setArguments(bundle);
                                FragmentTransaction transaction_email = getActivity().getFragmentManager()
                                        .beginTransaction();
                                transaction_email.add(emailLoginFragment, "NeEmailLoginFragment");
                                // The state-loss variant lets the transaction commit even after
                                // the activity has saved its state, at the cost of that change not
                                // being restored.
                                transaction_email.commitAllowingStateLoss();
                                break;

                            case 2: // phone and password

                                NePhonePassWordFragment phoneLoginFragment = new NePhonePassWordFragment();
                                FragmentTransaction transaction_phone = getActivity().getFragmentManager().beginTransaction();
                                transaction_phone.add(phoneLoginFragment, "NePhonePassWordFragment");
                                transaction_phone.commitAllowingStateLoss();
                                break;

                            case 5: // quick login
                                NeQuickLoginFragment quickLoginFragment = new NeQuickLoginFragment();
                                quickLoginFragment.show(getFragmentManager(), "NeQuickLoginFragment");
                                break;

                            case 0: // more login types
                                // The more entry opens MoreLoginFragment with type 0; types 1, 6,
                                // 8 and 9 get icons below but fall to default here, so tapping
                                // them does nothing in this listener.
                                MoreLoginFragment moreLoginFragment = new MoreLoginFragment();
                                FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
                                Bundle bundle_type = new Bundle();
                                bundle_type.putInt("type", 0);
                                moreLoginFragment.setArguments(bundle_type);
                                transaction.add(moreLoginFragment, "MoreLoginFragment");
                                transaction.commitAllowingStateLoss();
                                break;

                            default:
                                break;
                        }
                    }

                    // Updated after every tap, including ignored ones.
                    lastClickTime = currentTime;
                }
            });
            LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
            lpLayout.gravity = Gravity.CENTER_VERTICAL;
            // Every entry after the first gets a 9 dp left margin and is preceded by a 1 by 10 dp
            // grey divider that has its own 9 dp margin, so entries are separated by divider and
            // spacing.
            if (i > 0) {

                lpLayout.setMargins(dip2pixel(9), 0, 0, 0);
                TextView tvLine = new TextView(getActivity());
                LinearLayout.LayoutParams llpLine = new LinearLayout.LayoutParams(dip2pixel(1), dip2pixel(10));
                llpLine.setMargins(dip2pixel(9), 0, 0, 0);
                tvLine.setBackgroundColor(Color.parseColor("#ECECEC"));
                llpLine.gravity = Gravity.CENTER_VERTICAL;
                llLoginTypes.addView(tvLine, llpLine);
            }
            // The entry layout is added to the row before its icon and label are created and added
            // into it.
            llLoginTypes.addView(layout, lpLayout);
            ImageView imIcon = new ImageView(getActivity());
            LinearLayout.LayoutParams lpicon = new LinearLayout.LayoutParams(dip2pixel(21), dip2pixel(21));
            layout.addView(imIcon, lpicon);
            TextView tv = new TextView(getActivity());
            LinearLayout.LayoutParams lptv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
            lptv.setMargins(dip2pixel(4),0,0,0);
            tv.setPadding(0, 0, 0, 0);
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv.setTextColor(Color.parseColor("#505050"));
            // The size is converted to pixels by sp2pixel and passed as an explicit pixel unit, so
            // it is not scaled a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(10));
            layout.addView(tv, lptv);

            // Chooses icon and label by type; unknown types get an entry with an empty icon and no
            // text that still responds to taps as the default case above.
            switch (type.getType()) {
                case -1:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                    break;
                case 7:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                    break;
                case 3:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                    break;
                case 4:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                    break;
                case 2:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone_pass"));
                    break;
                case 5:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                    break;
                case 6:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_logon_vainglory"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
                    break;
                case 1:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone"));
                    break;

                case 8:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
                    break;

                case 9:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google"));
                    tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
                    break;

                case 0:
                    imIcon.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_more"));
                    tv.setText(ResourceUtils.getString(getActivity(), "more_login_type"));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "netease_email_login")) {
            NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("oType", 1);
            emailLoginFragment.setArguments(bundle);
            FragmentTransaction transaction = getActivity().getFragmentManager()
                    .beginTransaction();
            transaction.add(emailLoginFragment, "NeEmailLoginFragment");
            transaction.commitAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            // The login listener is told the UI closed only while IUtils reports no completed
            // login; close() runs in both cases.
            if (!IUtils.getLoginFlag()){
                NPLoginListener npLoginListener= NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "quick_login") == id) {
            NeQuickLoginFragment quickLoginFragment = new NeQuickLoginFragment();
            quickLoginFragment.show(getFragmentManager(), "NeQuickLoginFragment");
        } else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {

            // Trimmed before the emptiness test, so input made only of spaces returns here without
            // a request.
            mMoblieNumber = edMobileNumber.getText().toString().trim();
            if (mMoblieNumber == null || mMoblieNumber.equals(""))
                return;
            String areaCode = tvAreaCode.getText().toString();
            // Example: area 852 and number 12345678 are sent as 852-12345678, while area 86 sends
            // just 12345678.
            if (!areaCode.equals("86")) {
                mMoblieNumber = areaCode + "-" + mMoblieNumber;
            }
            // The second argument 1 is the same value later passed as oType to VerifyCodeFragment.
            VerifyCodeProtocol.instance().getVerifyCode(getActivity(), 1, mMoblieNumber, new NPInfoListener() {
                @Override
                public void onCallBack(int code, String info) {
                    // A code of 0 means success and opens the code-entry dialog with the composed
                    // number; any other code shows info as the toast text.
                    if (code == 0) {
                        Integer.valueOf(info);
                        Toast.makeText(getActivity(), ResourceUtils.getString
                                (getActivity(), "toastmsg_captcha_sent"), Toast.LENGTH_SHORT)
                                .show();
                        VerifyCodeFragment verifyCodeFragment = new VerifyCodeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("oType", 1);
                        bundle.putString("moblie", mMoblieNumber);
                        verifyCodeFragment.setArguments(bundle);
                        verifyCodeFragment.show(getFragmentManager(), "VerifyCodeFragment");
                    } else {
                        Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {

            // Dismisses only this dialog, unlike close, which runs for the close button and may
            // also notify the login listener.
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id) {

            showAreaCodeDialog();
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id){
            // Clearing the text also fires onTextChanged, which restores the empty style and
            // disables next.
            edMobileNumber.setText("");
            imClean.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressLint("InflateParams")
    private void showAreaCodeDialog() {
        llShowAreaCode.setVisibility(View.VISIBLE);
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
        final String[] arrAreas = ToolUtils.getAreaCodes(getActivity());
        // Reading the first element requires the returned array to hold at least one entry.
        LogHelper.log("NeLoginFragment arrArea[0] = " + arrAreas[0]);
        AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The panel is hidden before the entry is checked, so choosing an empty or
                // malformed entry still closes it without changing the code.
                llShowAreaCode.setVisibility(View.GONE);
                String result = arrAreas[position];
                if (ToolUtils.isEmtpty(result)) {
                    return;
                }
                else{
                    // split takes a regular expression, so the plus sign is escaped. Example: an
                    // entry such as Name+852 gives 852 as area[1]. With more than one plus only
                    // the text between the first two is used, and an entry with no plus leaves the
                    // displayed code unchanged.
                    String[] area = result.split("\\+");
                    if( area == null || area.length < 2 ){
                        return;
                    }
                    tvAreaCode.setText(area[1]);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs; the layout is not rebuilt when the configuration changes.
        super.onConfigurationChanged(newConfig);
        LogHelper.log("onConfigurationChanged++++++++++++++++++");
    }
}
