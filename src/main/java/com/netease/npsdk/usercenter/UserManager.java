package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPInfoListener;

import java.util.Map;

/**
 * 用户管理类
 */
public interface UserManager {
	/**
	 * 初始化接口
	 * @param context
	 */
	public void init(Context context);

	/**
	 * 用户登录接口
	 * @param activity
     * @param callback
     */
	public void login(Activity activity, NPLoginListener callback);

	/**
	 * 用户中心
	 * @param activity
	 */
	public void enterUserPlatform(Activity activity);

	/**
	 * 退出登录
	 * @param activity
	 */
	public void logout(Activity activity);

	/**
	 * 退出游戏
	 * @param activity
	 */
	public void exit(Activity activity);

	/**
	 * 扩展功能接口
     * @param activity
     * @param params
     */
	public void extendFunction(Activity activity, Map<String, String> params);

	/**
	 * 切换账户
	 * @param activity
	 */
	public void switchAccount(Activity activity);

	/**
	 * 实名认证接口
	 * @param activity
     * @param name
     * @param mobileNum
     * @param IDNum
     */
	public void realNameRegister(Activity activity, String name, String mobileNum,
			String IDNum, NPRealNameRegListener callback);
	
	/**
	 * 上传游戏玩家信息接口
	 * @param activity
	 * @param roleInfo
	 * @param callback
	 */
	public void submitRoleInfo(Activity activity, NPRoleInfo roleInfo, NPSubmitRoleListener callback);
	
	/**
	 * Opens the profile screen when logged in; otherwise shows a not-logged-in toast.
	 */
	public void showUserCenter(Activity activity);
	
	/**
	 * True once the shared login flag is set; onDestroy clears it.
	 */
	public boolean isLogined();

    public void antiAddictionQuery(Activity activity, NPInfoListener npInfoListener);

    /**
     * The orientation argument is ignored by NPUserCenter.
     */
    public void showFloatView(Activity activity, int orientation);

    public void hideFloatView(Activity activity);

    public boolean isFloatOpen();

    /**
     * Call from the host Activity's onResume; it redisplays the float for a logged-in user.
     */
    public void onResume(Activity activity);

    public void onPause(Activity activity);

    /**
     * Also unbinds the float service and unregisters the account receiver. Call login again before
     * using account features.
     */
    public void onDestroy(Activity activity);

    public void onStop(Activity activity);
}
