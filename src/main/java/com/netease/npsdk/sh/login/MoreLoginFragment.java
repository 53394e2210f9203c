/*
 * Dialog that lists the login methods beyond the first few entries, building them in code as a
 * grid of two cells per row. The type argument sets how many leading entries of
 * LoginInfo.mListLoginTypes to skip. Each remaining LoginType becomes a tappable cell whose icon,
 * label and action come from its numeric type. A tap opens the matching login fragment or starts
 * WeChat login, with a 500 ms guard against repeat taps. Close sends loginUiClose to the login
 * listener when the login flag is unset; back only dismisses this dialog.
 */
package com.netease.npsdk.sh.login;

import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * DO: 其他登录方式界面
 */
public class MoreLoginFragment extends BaseFragment {
    private ImageView imBack;
    private ImageView imClose;
    private LinearLayout llMoreLoginTypes;
    /**
     * Mode from the type argument: 1 skips three entries, 2 skips four, and anything else skips
     * two, including a missing argument, which Bundle reads as 0.
     */
    private int mType;
    /**
     * Minimum gap in milliseconds between accepted taps on login cells.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Time of the previous tap on any cell, shared by all cells.
     */
    private long lastClickTime = 0;
    /**
     * 画面所需集合
     */
    private List<LoginType> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_more_login_fragment"), container);
        getDialog().setCanceledOnTouchOutside(false);
        mType = getArguments().getInt("type");
        initView(view);
        return view;
    }

    /**
     * 追加内容
     */
    private void initView(View view) {
        imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imBack.setOnClickListener(this);
        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        llMoreLoginTypes = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "more_types"));
        llMoreLoginTypes.setGravity(Gravity.CENTER);
        // Each branch copies a subList into a new ArrayList, so mList does not change when
        // LoginInfo's list does. When the list is too short the copy is skipped and mList stays
        // empty. Example: 6 entries with mType 1 keep indices 3 to 5.
        List<LoginType> list = LoginInfo.mListLoginTypes;
        switch (mType) {
            case 1:
                if (list.size() > 3) {
                    mList = new ArrayList<>(list.subList(3, list.size()));
                }
                break;
            case 2:
                if (list.size() > 4) {
                    mList = new ArrayList<>(list.subList(4, list.size()));
                }
                break;
            default:
                if (list != null && list.size() > 2) {
                    mList = new ArrayList<>(list.subList(2, list.size()));
                }
                break;
        }
        int size = mList.size();
        LogHelper.log("size++1+++" + list.size());
        LogHelper.log("size+++++" + size);

        // 每行两个登录方式
        for (int i = 0; i < (size - 1) / 2 + 1; i++) {
            // Row count is (size - 1) / 2 + 1. Every row but the last holds two cells, and the
            // last holds the remainder. Example: size 5 gives rows of 2, 2 and 1, and size 4 gives
            // rows of 2 and 2. For size 0, Java truncates -1 / 2 to 0, so one empty row is added
            // with no cells.
            int length;
            if (i < (size - 1) / 2) {
                length = 2;
            } else {
                length = size - i * 2;
            }
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Rows after the first get a 5 dp top margin.
            if (i > 0) {
                llp.setMargins(0, dip2pixel(5), 0, 0);
            }
            llMoreLoginTypes.addView(ll, llp);
            for (int j = 0; j < length; j++) {
                // With the length rule above, i * 2 + j stays below size, so every mList entry is
                // shown exactly once in order.
                int index = i * 2 + j;
                final LoginType type = mList.get(index);
                LinearLayout ll_content = new LinearLayout(getActivity());
                ll_content.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_more_login_fragment"));
                ll_content.setGravity(Gravity.CENTER_VERTICAL);
                ll_content.setOrientation(LinearLayout.HORIZONTAL);
                // Each cell is a fixed 119 x 34 dp horizontal box holding an icon and then a
                // label; the second cell of a row gets a 10 dp left margin, set further down.
                LinearLayout.LayoutParams llp_content = new LinearLayout.LayoutParams(dip2pixel(119), dip2pixel(34));
                final ImageView im = new ImageView(getActivity());
                // The listener captures this cell's LoginType, using the same type codes as the
                // icon switch below.
                ll_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        long currentTime = System.currentTimeMillis();
                        // lastClickTime is updated even when a tap is ignored, so taps under 500
                        // ms apart keep being dropped until there is a pause. Example: taps at t,
                        // t+300 and t+700 accept only the first, because each later gap is under
                        // 500; a tap at t+1300 is accepted.
                        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                            // Types 5 and -1 both open NeQuickLoginFragment, and -1 sets
                            // NPConst.IS_CCF_VISITOR first. Types 3 and 4 both open email login
                            // with oType 1. Types without a case here, such as 0, 6, 8 and 9, do
                            // nothing on tap. No branch dismisses this dialog.
                            switch (type.getType()) {
                                case 5:
                                    NeQuickLoginFragment quickLoginFragment = new NeQuickLoginFragment();
                                    quickLoginFragment.show(getFragmentManager(), "NeQuickLoginFragment");
                                    break;
                                case -1:
                                    NPConst.IS_CCF_VISITOR = true;
                                    NeQuickLoginFragment ccfLoginFragment = new NeQuickLoginFragment();
                                    ccfLoginFragment.show(getFragmentManager(), "NeQuickLoginFragment");
                                    break;
                                case 1:
                                    NeLoginFragment mLoginFragment = new NeLoginFragment();
                                    Bundle bundle_boltrend = new Bundle();
                                    bundle_boltrend.putBoolean("islogin", false);
                                    bundle_boltrend.putBoolean("isshow", true);
                                    bundle_boltrend.putBoolean("issecond", true);
                                    mLoginFragment.setArguments(bundle_boltrend);
                                    FragmentTransaction boltrend = getActivity().getFragmentManager().beginTransaction();
                                    boltrend.add(mLoginFragment, "NeLoginFragment");
                                    // commitAllowingStateLoss lets the add go through even after
                                    // the Activity has saved its state, at the cost of the
                                    // fragment not being restored with that state.
                                    boltrend.commitAllowingStateLoss();
                                    break;
                                case 2:
                                    NePhonePassWordFragment passWordFragment = new NePhonePassWordFragment();
                                    FragmentTransaction transaction_pass = getActivity().getFragmentManager().beginTransaction();
                                    transaction_pass.add(passWordFragment, "NePhonePassWordFragment");
                                    transaction_pass.commitAllowingStateLoss();
                                    break;
                                case 4:
                                case 3:
                                    NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("oType", 1);
                                    emailLoginFragment.setArguments(bundle);
                                    FragmentTransaction transaction_ = getActivity().getFragmentManager().beginTransaction();
                                    transaction_.add(emailLoginFragment, "NeEmailLoginFragment");
                                    transaction_.commitAllowingStateLoss();
                                    break;
                                case 7:
                                    WeiXinLogin weiXinLogin = new WeiXinLogin();
                                    weiXinLogin.onLogin(getActivity());
                                    break;
                                default:
                                    break;
                            }

                        }
                        lastClickTime = currentTime;
                    }

                });
                LinearLayout.LayoutParams llpim = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The icon sits 12 dp from the cell's left edge, and the label sits 10 dp after
                // the icon.
                llpim.setMargins(dip2pixel(12), 0, 0, 0);
                if (j > 0) {
                    llp_content.setMargins(dip2pixel(10), 0, 0, 0);
                }
                ll_content.addView(im, llpim);
                TextView tv = new TextView(getActivity());
                tv.setPadding(0, 0, 0, 0);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.getPaint().setFakeBoldText(true);
                // The 12 is converted by sp2pixel and applied with COMPLEX_UNIT_PX, so the
                // platform does not scale it a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
                tv.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                llp_tv.setMargins(dip2pixel(10), 0, 0, 0);
                ll_content.addView(tv, llp_tv);
                ll.addView(ll_content, llp_content);


                // Icon and label are filled in after the views are attached, and the views update
                // in place. Types 3 and 4 share a label but use different icons, 5 and -1 share
                // both icon and label, and an unlisted type leaves the cell blank but still
                // tappable.
                switch (type.getType()) {
                    case 0:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_more"));
                        tv.setText(ResourceUtils.getString(getActivity(), "more_login_type"));
                        break;
                    case 5:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                        break;
                    case 1:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone"));
                        break;
                    case 2:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_password"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_phone_pass"));
                        break;
                    case 4:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_ne_email"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                        break;
                    case 3:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_email"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_email"));
                        break;
                    case 6:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_logon_vainglory"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_vg"));
                        break;
                    case 7:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_wechat"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
                        break;
                    case 8:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_facebook"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
                        break;
                    case 9:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_google"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
                        break;
                    case -1:
                        im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_quick"));
                        tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_quick"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            // When IUtils.getLoginFlag is false, the listener is fetched at this point and sent
            // loginUiClose before close runs.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            // Back dismisses this dialog alone, without close() or the listener call.
            dismissAllowingStateLoss();
        }
    }
}
