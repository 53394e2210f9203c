/*
 * Shows the signed-in user's profile screen in portrait, with avatar, name, ID and SDK version,
 * plus buttons that open profile details, account binding, password management or help, or switch
 * user. Which buttons and the bind/reminder block are visible depends on UserInfo's login type and
 * on LoginInfo.isRealNameAuth. Avatar and name are read from UserInfo again in onResume and
 * onActivityResult, so changes made in screens opened from here appear on return. A receiver
 * registered in onCreate for the "FinishProfile" action closes the screen, and onDestroy
 * unregisters it.
 */
package com.netease.npsdk.sh.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginSettings;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NeProfilePortActivity extends BaseActivity {

	private Button btnUserProfile, btnChangeUser, btnUserBind, btnUserHelp; // 用户信息和切换用户
	private Button btnChangePass; // 修改密码
	private LinearLayout llReming; // 绑定手机或邮箱模块
	private TextView tvUserName, tvUserId;
	private NeCircleImageView imIcon;
	private String mUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtils.getLayoutId(this, "ne_sh_user_profile_port"));

		// Shown by initView when non-empty; onResume, which always follows onCreate, then sets the
		// same label from UserInfo.getUserName().
		mUserName = getIntent().getStringExtra("user_name");
		initView();
		// Any "FinishProfile" broadcast closes this screen; the registration must be undone in
		// onDestroy or the activity leaks the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("FinishProfile");
		registerReceiver(broadcastReceiver, filter);
	}

	private void initView() {
		TextView tvSdkVersion = (TextView) findViewById(ResourceUtils.getResourceId(this, "boltend_sdk_version"));
		// The label is the version constant prefixed with "a".
		tvSdkVersion.setText("a" + NPConst.NPSDK_VERSION);
		llReming = (LinearLayout) findViewById(ResourceUtils.getResourceId(this, "reming"));

		ImageView imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
		imBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
		// With a known avatar URL, the default avatar is set as background first so something
		// shows while ImageLoader loads the image asynchronously into the same view; with no URL
		// the layout's own image is left alone.
		if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
			imIcon.setBackgroundResource(
					ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
			ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
		}

		tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_name"));
		tvUserId = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_id"));
		// A user ID of 0 leaves the layout's default text; an ID of 1024 would show as "ID:1024".
		if (UserInfo.getUserId() != 0) {
			tvUserId.setText("ID:" + String.valueOf(UserInfo.getUserId()));
		}

		if (!ToolUtils.isEmtpty(mUserName)) {
			tvUserName.setText(mUserName);
		}

		btnUserProfile = (Button) findViewById(ResourceUtils.getResourceId(this, "user_profile"));
		btnUserProfile.setOnClickListener(this);

		btnChangeUser = (Button) findViewById(ResourceUtils.getResourceId(this, "change_user"));
		btnChangeUser.setOnClickListener(this);

		btnUserBind = (Button) findViewById(ResourceUtils.getResourceId(this, "bind_account"));
		btnUserBind.setOnClickListener(this);

		btnChangePass = (Button) findViewById(ResourceUtils.getResourceId(this, "change_pass"));
		Drawable drawable_right = ResourceUtils.getDrawable(this, "ne_sh_btn_sdk_user_next_page");
		drawable_right.setBounds(0, 0, drawable_right.getMinimumWidth(), drawable_right.getMinimumHeight());

		// Visibility by login type: 1, 2 and 3 hide the bind button and reminder block; 5 shows
		// both; 7, 8 and 9 hide those and the profile button too; in 5, 7, 8 and 9 a real-name
		// flag of 1 also hides the password button. Any other type keeps the layout's defaults.
		int type = UserInfo.getLoginType();
		switch (type) {
		case 1:
			btnUserBind.setVisibility(View.GONE);
			llReming.setVisibility(View.GONE);
			break;
		case 2:
			btnUserBind.setVisibility(View.GONE);
			llReming.setVisibility(View.GONE);
			break;
		case 3:
			btnUserBind.setVisibility(View.GONE);
			llReming.setVisibility(View.GONE);
			break;
		case 5:
			if (LoginInfo.isRealNameAuth == 1) {
				btnChangePass.setVisibility(View.GONE);
			}
			btnUserBind.setVisibility(View.VISIBLE);
			llReming.setVisibility(View.VISIBLE);
			break;
		case 7:
			if (LoginInfo.isRealNameAuth == 1) {
				btnChangePass.setVisibility(View.GONE);
			}
			btnUserBind.setVisibility(View.GONE);
			btnUserProfile.setVisibility(View.GONE);
			llReming.setVisibility(View.GONE);
			break;
		case 8:
			if (LoginInfo.isRealNameAuth == 1) {
				btnChangePass.setVisibility(View.GONE);
			}
			btnUserBind.setVisibility(View.GONE);
			btnUserProfile.setVisibility(View.GONE);
			llReming.setVisibility(View.GONE);
			break;
		case 9:
			if (LoginInfo.isRealNameAuth == 1) {
				btnChangePass.setVisibility(View.GONE);
			}
			btnUserBind.setVisibility(View.GONE);
			btnUserProfile.setVisibility(View.GONE);
			llReming.setVisibility(View.GONE);
			break;
		}
		btnChangePass.setOnClickListener(this);

		btnUserHelp = (Button) findViewById(ResourceUtils.getResourceId(this, "user_help"));
		btnUserHelp.setOnClickListener(this);

	}

	@Override
	public void onNoDoubleClick(View v) {
		// Each branch looks up its id by resource name on every click and compares it with the
		// clicked view's id.
		int id = v.getId();
		if (id == ResourceUtils.getResourceId(this, "user_help")) {
			Intent intent = new Intent(NeProfilePortActivity.this, NeWebViewActivity.class);
			NPConst.IS_USER_CENTER = true;
			NPConst.IS_EMAIL_LOGIN = false;
			intent.putExtra("url", NPConst.USER_HELP);
			startActivityForResult(intent, 0);
		} else if (id == ResourceUtils.getResourceId(this, "back")) {
			finish();
		} else if (id == ResourceUtils.getResourceId(this, "change_user")) {
			// Switching user clears the stored login setting, broadcasts "ChangeUser" and clears
			// both login flags before this screen finishes.
			LoginSettings.getInstance(this).putLogin(false);
			Intent intent = new Intent();
			intent.setAction("ChangeUser");
			sendBroadcast(intent);
			IUtils.setLoginFlag(false);
			AccountUtil.setLoginFlag(this, false);
			finish();
		} else if (id == ResourceUtils.getResourceId(this, "change_pass")) {
			Intent intent = new Intent(NeProfilePortActivity.this, NeWebViewActivity.class);
			NPConst.IS_USER_CENTER = true;
			NPConst.IS_EMAIL_LOGIN = false;
			NPConst.IS_CLICK_EMAIL_LOGIN = false;
			intent.putExtra("url", NPConst.USER_MANNAGE);
			// Maps login type to the "type" extra: 1 and 2 give "mobile", 3 "email", 5 "visitor",
			// 7 "wechat", 8 "facebook", 9 "google"; any other type sends no extra.
			int type = UserInfo.getLoginType();
			switch (type) {
			case 1:
				intent.putExtra("type", "mobile");
				break;
			case 2:
				intent.putExtra("type", "mobile");
				break;
			case 3: // email
				intent.putExtra("type", "email");
				break;
			case 5: // 游客
				intent.putExtra("type", "visitor");
				break;
			case 9:
				intent.putExtra("type", "google");
				break;
			case 8:
				intent.putExtra("type", "facebook");
				break;
			case 7:
				intent.putExtra("type", "wechat");
				break;
			}
			startActivity(intent);
		} else if (id == ResourceUtils.getResourceId(this, "bind_account")) {
			Intent intent = new Intent(this, NeBindAccountActivity.class);
			startActivity(intent);
		} else if (id == ResourceUtils.getResourceId(this, "user_profile")) {
			Intent intent = new Intent(this, NePersonalInfoActivity.class);
			// Started for a result so that onActivityResult refreshes avatar and name when the
			// details screen returns.
			startActivityForResult(intent, 0);
		}

	}

	@Override
	public void onResume() {
		// Re-reads avatar and name from UserInfo each time the screen comes to the front, picking
		// up an avatar saved by NeSelectUserIconActivity.
		if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
			imIcon.setBackgroundResource(
					ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
			ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
		}
		tvUserName.setText(UserInfo.getUserName());
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same refresh as onResume; it runs for every request and result code, including a
		// cancelled return.
		LogHelper.log("url++++++++++" + UserInfo.getAvatarUrl());
		if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
			imIcon.setBackgroundResource(
					ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_avatar_default"));
			ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
		}
		tvUserName.setText(UserInfo.getUserName());
	}

	protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};

	@Override
	public void onDestroy() {
		// Balances the registerReceiver call made in onCreate.
		if (broadcastReceiver != null){
			unregisterReceiver(broadcastReceiver);
		}
		super.onDestroy();
	}
}
