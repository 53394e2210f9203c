/*
 * Builds a login-choice dialog. onCreateView reads the "isshow" and "issecond" arguments and hands
 * off to initView. initView picks a logo from LoginInfo.isWestern and splits
 * LoginInfo.mListLoginTypes in two. The leading one or two entries, chosen by LoginInfo.mType,
 * become full-width buttons in login_types_third, and the next few become a compact icon row in
 * login_types, with a synthetic "more" entry added when the list is long. Tapping an entry opens
 * the matching login fragment or starts WeChat login, with a separate 500 ms tap throttle for each
 * of the two groups, while the close and back icons are handled in onNoDoubleClick.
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
import android.widget.LinearLayout.LayoutParams;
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
 * Used as a dialog: the code calls getDialog() and dismissAllowingStateLoss(), and registers
 * itself as the click listener of its back and close icons.
 */
public class NeThridLoginFragment extends BaseFragment {
	private ImageView imBack, imClose, imLogo;
	private LinearLayout llLoginTypes, llLoginTypesThrid;
	/**
	 * Copied from the "isshow" argument; decides whether the back icon is shown.
	 */
	private boolean isShow;
	/**
	 * Entries for the compact icon row, possibly ending with a synthetic type-0 "more" entry.
	 */
	private List<LoginType> mList = new ArrayList<LoginType>();
	/**
	 * Entries drawn as full-width buttons; stays empty unless LoginInfo.mType is 1 or 2.
	 */
	private List<LoginType> mListContent = new ArrayList<LoginType>();
	/**
	 * Copied from the "issecond" argument; when true the compact row is hidden.
	 */
	private boolean  isSecond =false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(
				ResourceUtils.getLayoutId(getActivity(),
						"ne_sh_third_login_fragment"), container);
		// A tap outside the dialog does not dismiss it, so it can only be left through the close
		// or back icons or by a screen opened from it.
		getDialog().setCanceledOnTouchOutside(false);
		// getArguments() is used without a check, so this fragment must be created with an
		// arguments bundle; a missing key reads as false.
		isShow = getArguments().getBoolean("isshow");
		isSecond = getArguments().getBoolean("issecond");
		initView(view);
		return view;
	}

	private void initView(View view) {
		// The long value is narrowed to int for the switch; any value outside 1 to 6 leaves the
		// logo without a background, because there is no default case.
		int code = (int) LoginInfo.isWestern;
		imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "im_back"));
		imBack.setOnClickListener(this);
		if (isShow) {
			imBack.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the icon's space, so the header keeps its layout.
			imBack.setVisibility(View.INVISIBLE);
		}
		
		imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "im_logo"));
		LogHelper.log("code++++" + LoginInfo.isWestern);
		switch (code) {
			case 1:
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_logo_l"));
				break;
			case 2:
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_logo"));
				break;
			case 3:
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_logo_sdk_boltrend_game_l"));
				break;
			case 4:
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_logo_sdk_boltrend_game_r"));
				break;
			case 5:
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
				break;
			case 6:
				imLogo.setBackgroundResource(ResourceUtils.getDrawableId(
						getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
				break;
		}

		imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "close"));
		imClose.setOnClickListener(this);

		llLoginTypes = (LinearLayout) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "login_types"));

		if (!isSecond) {
			llLoginTypes.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the row's space while hiding it.
			llLoginTypes.setVisibility(View.INVISIBLE);
		}

		List<LoginType> list = LoginInfo.mListLoginTypes;
		int length = list.size();
		// The compact row takes entries after the ones used as full-width buttons: it starts at
		// index 2 when mType is 2 and at index 1 otherwise, shows at most a few entries, and
		// replaces the rest with a "more" entry.
		if (LoginInfo.mType == 2) {
			if (length >= 2) {
				// For example, 7 entries give indices 2 and 3 plus "more", 5 entries give indices
				// 2 to 4 with no "more", and exactly 2 entries give an empty row.
				mList = new ArrayList<LoginType>(list.subList(2, (length > 5 ? 4 : length)));
				if (list != null && length > 5) {
					LoginType more = new LoginType();
					more.setName(ResourceUtils.getString(getActivity(), "more_login_type"));
					more.setType(0);
					mList.add(more);
				}
			}
		} else {
			if (length >= 1) {
				// For example, 6 entries give indices 1 and 2 plus "more", 4 entries give indices
				// 1 to 3, and a single entry gives an empty row.
				mList = new ArrayList<LoginType>(list.subList(1, (length > 4 ? 3 : length)));
				if (list != null && length > 4) {
					LoginType more = new LoginType();
					more.setName(ResourceUtils.getString(getActivity(), "more_login_type"));
					more.setType(0);
					mList.add(more);
				}
			}

		}

		// Each entry becomes a horizontal LinearLayout holding an icon and a label; the item is
		// added to the row before its children are created.
		for (int i = 0; i < mList.size(); i++) {
			final LoginType type = mList.get(i);
			LinearLayout layout = new LinearLayout(getActivity());

			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					long currentTime = System.currentTimeMillis();
					// The action runs only if more than 500 ms have passed since the previous tap
					// on any compact item; the first tap always passes because lastClickTime
					// starts at 0.
					if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
						switch (type.getType()) {
							// The "more" entry opens MoreLoginFragment and passes the current
							// mType as "type", so the other screen can apply the same split.
							case 0:
								MoreLoginFragment moreLoginFragment = new MoreLoginFragment();
								FragmentTransaction moreLoginTran = getActivity()
										.getFragmentManager().beginTransaction();
								Bundle bundle_type = new Bundle();
								bundle_type.putInt("type", LoginInfo.mType);
								moreLoginFragment.setArguments(bundle_type);
								moreLoginTran.add(moreLoginFragment, "MoreLoginFragment");
								moreLoginTran.commitAllowingStateLoss();
								break;
							case 1:
								// The arguments mark the new screen as not-login, with a back
								// button, and as a second screen.
								NeLoginFragment mLoginFragment = new NeLoginFragment();
								Bundle bundle_boltrend = new Bundle();
								bundle_boltrend.putBoolean("islogin", false);
								bundle_boltrend.putBoolean("isshow", true);
								bundle_boltrend.putBoolean("issecond", true);
								mLoginFragment.setArguments(bundle_boltrend);
								// Each opened screen is added on top through the activity's
								// fragment manager, and this dialog stays open underneath;
								// commitAllowingStateLoss avoids an exception if the activity
								// state was already saved.
								FragmentTransaction boltrend = getActivity().getFragmentManager().beginTransaction();
								boltrend.add(mLoginFragment, "NeLoginFragment");
								boltrend.commitAllowingStateLoss();
								break;
							case 2:
								NePhonePassWordFragment phoneLoginFragment = new NePhonePassWordFragment();
								FragmentTransaction transaction_phone = getActivity()
										.getFragmentManager().beginTransaction();
								transaction_phone.add(phoneLoginFragment, "NePhonePassWordFragment");
								transaction_phone.commitAllowingStateLoss();
								break;
							case 4:
							// Types 3 and 4 open the same email screen with "oType" set to 1.
							case 3:
								NeEmailLoginFragment emailLoginFragment = new NeEmailLoginFragment();
								Bundle bundle = new Bundle();
								bundle.putInt("oType", 1);
								emailLoginFragment.setArguments(bundle);
								FragmentTransaction transaction_email = getActivity()
										.getFragmentManager().beginTransaction();
								transaction_email.add(emailLoginFragment, "NeEmailLoginFragment");
								transaction_email.commitAllowingStateLoss();
								break;
							case 5:
								NeQuickLoginFragment quickLoginFragment = new NeQuickLoginFragment();
								quickLoginFragment.show(getFragmentManager(), "NeQuickLoginFragment");
								break;
							//游客登录
							case -1:
								// The visitor flag is set before the quick-login dialog is shown,
								// so that dialog can already read it.
								NPConst.IS_CCF_VISITOR = true;
								NeQuickLoginFragment ccfLoginFragment = new NeQuickLoginFragment();
								ccfLoginFragment.show(getFragmentManager(), "NeQuickLoginFragment");
								break;

							// 微信登录
							case 7:
								WeiXinLogin wxLogin = new WeiXinLogin();
								wxLogin.onLogin(getActivity());
								break;
							default:
								break;
						}
					}
					// The timestamp is updated even when the tap was ignored; taps at 0, 400 and
					// 800 ms run only the first, because each later tap is within 500 ms of the
					// one before it.
					lastClickTime = currentTime;

				}
			});
			LayoutParams lpLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			lpLayout.gravity = Gravity.CENTER_VERTICAL;
			// Every item after the first gets a 9 dp left margin and a 1 by 10 dp grey divider
			// placed in front of it.
			if (i > 0) {
				lpLayout.setMargins(dip2pixel(9), 0, 0, 0);
				TextView tvLine = new TextView(getActivity());
				LinearLayout.LayoutParams llpLine = new LinearLayout.LayoutParams(
						dip2pixel(1), dip2pixel(10));
				llpLine.setMargins(dip2pixel(9), 0, 0, 0);
				tvLine.setBackgroundColor(Color.parseColor("#ECECEC"));
				llpLine.gravity = Gravity.CENTER_VERTICAL;
				llLoginTypes.addView(tvLine, llpLine);
			}

			llLoginTypes.addView(layout, lpLayout);

			ImageView imIcon = new ImageView(getActivity());
			LinearLayout.LayoutParams lpicon = new LinearLayout.LayoutParams(
					dip2pixel(21), dip2pixel(21));
			layout.addView(imIcon, lpicon);

			TextView tv = new TextView(getActivity());
			LinearLayout.LayoutParams lptv = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			lptv.setMargins(dip2pixel(4), 0, 0, 0);
			tv.setPadding(0, 0, 0, 0);
			tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			tv.setTextColor(Color.parseColor("#505050"));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(10));
			layout.addView(tv, lptv);

			// Types 6, 8 and 9 get an icon and a label here, but the click switch above has no
			// action for them.
			switch (type.getType()) {
				case -1:
					imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(), "ne_sh_icon_sdk_login_quick"));
					tv.setText(ResourceUtils.getString(getActivity(),
							"ne_sh_login_type_quick"));
					break;
				case 0:
					imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(), "ne_sh_icon_sdk_login_more"));
					tv.setText(ResourceUtils.getString(getActivity(),
							"more_login_type"));
					break;
				case 1:
					imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(), "ne_sh_icon_sdk_login_password"));
					tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_phone"));
					break;
				case 2:
					imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(), "ne_sh_icon_sdk_login_password"));
					tv.setText(ResourceUtils.getString(getActivity(),
							"ne_sh_login_type_phone_pass"));
					break;
				case 3:
					imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(), "ne_sh_icon_sdk_login_email"));
					tv.setText(ResourceUtils.getString(getActivity(),
							"ne_sh_login_type_email"));
					break;
				case 4:
					imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(), "ne_sh_icon_sdk_login_ne_email"));
					tv.setText(ResourceUtils.getString(getActivity(),
							"ne_sh_login_type_email"));
					break;
				case 5:
					imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(), "ne_sh_icon_sdk_login_quick"));
					tv.setText(ResourceUtils.getString(getActivity(),
							"ne_sh_login_type_quick"));
					break;
				case 6:
					imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(), "ne_sh_icon_sdk_logon_vainglory"));
					tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_vg"));
					break;
				case 7:
					imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(), "ne_sh_icon_sdk_login_wechat"));
					tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_wx"));
					break;
				case 8:
					imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(), "ne_sh_icon_sdk_login_facebook"));
					tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_facebook"));
					break;
				case 9:
					imIcon.setBackgroundResource(ResourceUtils.getDrawableId(
							getActivity(), "ne_sh_icon_sdk_login_google"));
					tv.setText(ResourceUtils.getString(getActivity(),"ne_sh_login_type_google"));
					break;
				default:
					break;
			}
		}

		llLoginTypesThrid = (LinearLayout) view
				.findViewById(ResourceUtils.getResourceId(getActivity(),
						"login_types_third"));
		// mType 1 takes the first entry and mType 2 the first two, which matches where the compact
		// row starts, so no entry appears in both groups; with any other mType no full-width
		// buttons are built.
		switch (LoginInfo.mType) {
			case 1:
				if (list.size() >= 1) {
					mListContent = new ArrayList<LoginType>(list.subList(0, 1));
				}

				break;
			case 2:
				if (list.size() >= 2) {
					mListContent = new ArrayList<LoginType>(list.subList(0, 2));
				}

			default:
				break;
		}

		int size = mListContent.size();
		// Each button is a 34 dp high row with 5 dp above and below, holding an icon and bold
		// white 12 sp text.
		for (int i = 0; i < size; i++) {
			final LoginType loginType = mListContent.get(i);
			LinearLayout ll = new LinearLayout(getActivity());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, dip2pixel(34));
			llp.setMargins(0, dip2pixel(5), 0, dip2pixel(5));
			llLoginTypesThrid.addView(ll, llp);
			ll.setGravity(Gravity.CENTER);
			ImageView im = new ImageView(getActivity());
			LinearLayout.LayoutParams llp_im = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll.addView(im, llp_im);

			TextView tv = new TextView(getActivity());
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#FFFFFF"));
			tv.getPaint().setFakeBoldText(true);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(12));
			LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			llp_tv.setMargins(dip2pixel(4), 0, 0, 0);
			ll.addView(tv, llp_tv);

			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					long currentTime = System.currentTimeMillis();
					// These buttons keep their own timestamp, so a recent tap in the compact row
					// does not block them; only type 7 has an action here.
					if ((currentTime - lastThirdLoginClickTime) > MIN_CLICK_DELAY_TIME) {
						switch (loginType.getType()) {
							// 微信登录
							case 7:
								WeiXinLogin weixin = new WeiXinLogin();
								weixin.onLogin(getActivity());

								break;

							default:
								break;
						}
					}
					lastThirdLoginClickTime = currentTime;
				}
			});
			// Only types 7, 8 and 9 get a label, icon and background; Google also switches to grey
			// text to suit its background.
			switch (loginType.getType()) {
				case 7:
					tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_wx"));
					im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_wechat"));
					ll.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_wx_login"));
					break;
				case 8:
					tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_facebook"));
					im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_facebook"));
					ll.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_facebook_login"));
					break;
				case 9:
					tv.setText(ResourceUtils.getString(getActivity(), "ne_sh_login_type_google"));
					tv.setTextColor(Color.parseColor("#666666"));
					im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_social_google"));
					ll.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_google_login"));
					break;
				default:
					break;
			}
		}
	}
	/**
	 * One timestamp shared by every item in the compact row.
	 */
	private long lastClickTime = 0;
	/**
	 * Minimum gap in milliseconds between two taps that both run an action.
	 */
	private final int MIN_CLICK_DELAY_TIME = 500;
	private long lastThirdLoginClickTime = 0;

	@Override
	public void onNoDoubleClick(View view) {

		int id = view.getId();

		// Resource ids are looked up by name at run time, so the ids are compared here instead of
		// using a switch.
		if(ResourceUtils.getResourceId(getActivity(), "close")==id) {
			// The login listener hears loginUiClose only if IUtils reports that no login has
			// happened; close() runs in both cases.
			if (!IUtils.getLoginFlag()) {
				NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
				npLoginListener.loginUiClose();
			}
			close();
		} else if (id == ResourceUtils.getResourceId(getActivity(), "im_back")) {
			// Back dismisses only this dialog, without telling the login listener.
			dismissAllowingStateLoss();
		}
	}

}
