package com.netease.nusdk.utils;

import android.util.Log;

/**
 * NUSDK 日志, android.util.Log 的包装; 无标签的方法使用 TAG.
 */
public final class Logger {

    public static final String TAG = "nusdk";

    public static void log(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void log(int number) {
        Log.d(TAG, String.valueOf(number));
    }

    public static void log(String msg, int number) {
        Log.d(TAG, msg + number);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static int verbose(String tag, String msg) {
        return Log.v(tag, msg);
    }

    public static int error(String tag, String msg) {
        return Log.e(tag, msg);
    }

    public static int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }

    public static int log(String tag, String msg, Throwable e) {
        return Log.w(tag, msg, e);
    }
}
