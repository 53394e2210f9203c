package com.netease.npsdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * 字符串(UTF-8)的 MD5, 32 位小写十六进制
     */
    public static String MD5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return StringHelper.formatByteToHex(md.digest(s.getBytes(StringHelper.charsetUTF8)));
        } catch (NoSuchAlgorithmException e) {
            LogHelper.log(e);
            return "";
        }
    }
}
