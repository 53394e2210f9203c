/*
 * Callbacks reporting login success with user info, login failure with a reason, login UI closing,
 * and account switching.
 */
package com.netease.npsdk.usercenter;

public interface NPLoginListener {
    /**
     * 登录成功
     */
    public void loginSuccess(NPUserInfo userInfo);
    
    /**
     * 登录失败
     */
    public void loginFail(String reason);
    
    /**
     * 关闭登录界面
     */
    public void loginUiClose();
    
	/**
     * 账号切换回调
     */
    public void logoutSuccess(int code, String msg);
}
