/*
 * Static logging facade: each method forwards to one Logger call, and the int-returning variants
 * pass back Logger's return value.
 */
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

    /**
     * Tagged message with no level, sent to Logger.log(tag, m).
     */
    public static void l(String tag, String m) {
        Logger.log(tag, m);
    }

    public static void log(String m) {
        Logger.log(m);
    }

    public static void log(Throwable e) {
        Logger.log(e);
    }

    public static int v(String tag, String msg) {
        return Logger.verbose(tag, msg);
    }

    public static int e(String tag, String msg) {
        return Logger.error(tag, msg);
    }

    public static int w(String tag, String msg) {
        return Logger.warn(tag, msg);
    }

    /**
     * This and e(tag, msg, e) both call the same Logger.log(tag, msg, e), so a logged throwable
     * carries no warn/error distinction at this layer.
     */
    public static int w(String tag, String msg, Throwable e) {
        return Logger.log(tag, msg, e);
    }

    public static int e(String tag, String msg, Throwable e) {
        return Logger.log(tag, msg, e);
    }

}
