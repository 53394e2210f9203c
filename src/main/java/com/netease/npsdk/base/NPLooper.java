package com.netease.npsdk.base;

import com.netease.npsdk.statistics.NPSLooper;

/**
 * Description：支付页面用的后台 Looper. 行为与统计的 NPSLooper 相同, 但线程独立:
 * Webpay 每次支付结束都会 quit(), 不能停掉统计线程.
 */
public class NPLooper extends NPSLooper {
    private static NPLooper instance = null;

    private NPLooper() {
    }

    public static synchronized NPLooper instance() {
        if (instance == null) {
            instance = new NPLooper();
        }
        return instance;
    }
}
