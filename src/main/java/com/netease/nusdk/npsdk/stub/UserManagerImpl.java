/*
 * Connects the game's login interface to NPSDKHelper. login and logout store the activity and call
 * the helper with yjLoginListener, and that listener turns the helper's results into calls on the
 * listener set through setUserListener. A successful login builds an NEOnlineUser from the
 * helper's user id, name and session, shows the floating view and sets the static sIsLogin flag.
 */
package com.netease.nusdk.npsdk.stub;

import android.app.Activity;
import android.util.Log;

import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.helper.NEOnlineUser;

public class UserManagerImpl implements IUserManager, NEOnlineLoginListener {
	/**
	 * Shared by all instances and set to true only after a successful login has been forwarded.
	 */
	public static boolean sIsLogin = false;
	private NEOnlineUser user;
	private Object loginCustomObject = null;
	private NEOnlineLoginListener loginListener;
	private static final String TAG = "NUSDK_npsdk";
	private Activity mActivity = null;
	long userId = 0;
	String userName = "";
	String sessionId = "";

	/**
	 * The callbacks use mActivity from the most recent login or logout call, so one of those must
	 * run first.
	 */
	NPLoginListener yjLoginListener = new NPLoginListener() {

		@Override
		public void logoutSuccess(int logoutScene, String extInfo) {
			Log.e(TAG, "登出成功");
			UserManagerImpl.this.onLogout(BoltrendResult.SWITCH_ACCOUNT_MSG);
			//游戏注销回调
			NPSDKHelper.hideFloatView(mActivity); //隐藏悬浮气泡view
		}

		@Override
		public void loginSuccess(NPUserInfo userInfo) {
			userId = userInfo.user_id;
			userName = userInfo.user_name;
			sessionId = userInfo.session_id;
			Log.e(TAG, "登陆成功" + " : #userId=" + userId + " #userName=" + userName);
			//登陆成功，设置气泡显示
			NPSDKHelper.showFloatView(mActivity);
			user = INEOnlineUserHoloder.createUser(mActivity, String.valueOf(userId), userName, sessionId);
			onLoginSuccess(user, "LoginSuccess");
			// Set after onLoginSuccess returns, so the game's success handler still sees false.
			sIsLogin = true;
		}

		@Override
		public void loginFail(String errMsg) {
			Log.e(TAG, "登录失败" + " : " + errMsg);
			onLoginFailed(errMsg, "LoginFailed");
		}

		@Override
		public void loginUiClose() {
			// Closing the login window is reported as a failure with the message UserCloseUI.
			Log.e(TAG, "登录失败： 用户关闭登录窗口。");
			onLoginFailed("UserCloseUI", "LoginFailed");
		}

	};

	@Override
	public void login(Activity paramActivity, Object paramObject) {
		Log.e(TAG, "login");
		mActivity = paramActivity;
		NPSDKHelper.login(mActivity, yjLoginListener);
	}

	@Override
	public void logout(Activity paramActivity, Object paramObject) {
		Log.e(TAG, "logout");
		mActivity = paramActivity;
		NPSDKHelper.switchAccount(mActivity);
	}

	@Override
	public void setUserListener(Activity paramActivity,
			NEOnlineLoginListener paramNEOnlineLoginListener) {
		Log.e(TAG, "setUserListener");
		this.loginListener = paramNEOnlineLoginListener;
	}

	/**
	 * These forwarding methods drop the event when no listener was set, so setUserListener should
	 * be called before login.
	 */
	@Override
	public void onLogout(Object paramObject) {
		if (this.loginListener != null) {
			this.loginListener.onLogout(paramObject);
			return;
		}
	}

	@Override
	public void onLoginSuccess(NEOnlineUser user, Object paramObject) {
		if (this.loginListener != null) {
			this.loginListener.onLoginSuccess(user, paramObject);
			return;
		}
	}

	@Override
	public void onLoginFailed(String paramString, Object paramObject) {
		if (this.loginListener != null) {
			this.loginListener.onLoginFailed(paramString, paramObject);
			return;
		}
	}

	public NEOnlineUser getUser() {
		return this.user;
	}
}
