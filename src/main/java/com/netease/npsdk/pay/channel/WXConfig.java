/*
 * Holds WeChat Pay ids, secret, key and notify address as mutable static strings, which WXPay
 * reads to create its API and build the prepay request.
 */
package com.netease.npsdk.pay.channel;

import android.content.Context;

public class WXConfig {
    public static String MCHID = "";
    public static String APPID = "";
    public static String APP_SECRET = "";
    public static String APIKEY = "";
    //通知地址
    public static String NOTIFY_URL = "";


    public static void initWxConfig(Context activity) {
    }



}
