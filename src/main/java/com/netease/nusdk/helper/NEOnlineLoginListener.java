/*
 * Login callback that NEOnlineHelper.setLoginListener hands to SdkBridge without any activity.
 */
package com.netease.nusdk.helper;

/**
 * 登录监听设置
 */
public interface NEOnlineLoginListener {
    public void onLoginSuccess(NEOnlineUser user, Object data);

    public void onLoginFailed(String reason, Object data);

    public void onLogout(Object data);
}
