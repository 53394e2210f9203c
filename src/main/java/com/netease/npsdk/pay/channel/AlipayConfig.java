/*
 * Holds Alipay partner, seller, RSA key and notify settings as mutable static strings.
 */
package com.netease.npsdk.pay.channel;

public class AlipayConfig {
    public static String PARTNER = "";
    public static String SELLER = "";
    public static String RSA_PRIVATE = "";
    public static String RSA_PUBLIC = "";
    public static String NOTIFY_URL = "";
}
