package com.netease.nusdk.base;

import com.netease.nusdk.utils.Logger;

public class ILog {

    public static void log(String logTag, Throwable e) {
        Logger.log(logTag, e);
    }

    public static void log(int number) {
        Logger.log(number);
    }

    public static void log(String m, int number) {
        Logger.log(m, number);
    }

    public static void l(String tag, String m) {
        Logger.log(tag, m);
    }

    public static void log(String m) {
        Logger.log(m);
    }

    public static void log(Throwable e) {
        Logger.log(e);
    }

    public static int v(String phase, String tag) {
        return Logger.verbose(phase, tag);
    }

    public static int e(String phase, String tag) {
        return Logger.error(phase, tag);
    }

    public static int w(String phase, String msg) {
        return Logger.warn(phase, msg);
    }

    public static int w(String phase, String tag, Throwable e) {
        return Logger.log(phase, tag, e);
    }

    public static int e(String phase, String msg, Throwable e) {
        return Logger.log(phase, msg, e);
    }

}
