package com.netease.npsdk.pay.channel.webpay;

/**
 * URL 安全的 Base64 (commons-codec 的同名方法), 由 android.util.Base64 完成.
 */
public class Base64 {

    /**
     * URL 安全字母表, 无换行, 无填充
     */
    public static String encodeBase64URLSafeString(byte[] data) {
        return android.util.Base64.encodeToString(data,
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
    }

    /**
     * 标准与 URL 安全两种字母表都可解码
     */
    public static byte[] decodeBase64(String data) {
        return android.util.Base64.decode(data.replace('+', '-').replace('/', '_'), android.util.Base64.URL_SAFE);
    }
}
