/*
 * Persists a single boolean login flag in a private SharedPreferences file named "login", reached
 * through one lazily created, process-wide instance.
 */
package com.netease.npsdk.sh.login.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginSettings {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile LoginSettings settings;

    private SharedPreferences mSharedPreferences;
    /**
     * A single editor is reused for every write.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * 私有构造方法，使用单例
     */
    private LoginSettings(Context mContext) {
        this.mSharedPreferences = mContext.getSharedPreferences("login", Context.MODE_PRIVATE);
        this.mEditor = mSharedPreferences.edit();
    }

    /**
     * 获取 LoginSettings 单例
     */
    public static LoginSettings getInstance(Context context) {
        if (settings == null) {
            synchronized (LoginSettings.class) {
                if (settings == null) {
                    // The application context is kept rather than the caller's, so the singleton
                    // holds no Activity; only the first call's context is used, and later ones are
                    // ignored.
                    settings = new LoginSettings(context.getApplicationContext());
                }
            }
        }
        return settings;
    }

    public void putLogin(boolean isLogin) {
        mEditor.putBoolean("login", isLogin);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        mEditor.commit();
    }

    public boolean getLogin() {
        // Returns false when nothing has been stored yet.
        return mSharedPreferences.getBoolean("login", false);
    }

}
