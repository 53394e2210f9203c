/*
 * Contract for logging an account in and out on an Activity and for registering one login
 * listener.
 */
package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineLoginListener;

public interface IUserManager {
    void login(Activity context, Object object);
    void setUserListener(Activity context, NEOnlineLoginListener listener);
    void logout(Activity context, Object object);
}
