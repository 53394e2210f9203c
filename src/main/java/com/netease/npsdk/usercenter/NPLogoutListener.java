/*
 * Callback run after a logout has succeeded.
 */
package com.netease.npsdk.usercenter;

public interface NPLogoutListener {
	
	/**
     * 退出登录成功回调
     */
    public void logoutSuccess();
}
