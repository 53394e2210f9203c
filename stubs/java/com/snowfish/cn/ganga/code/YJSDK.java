/*
 * Stand-in for the Snowfish "ganga" SDK's YJSDK codec (com.snowfish.cn.ganga.code.YJSDK), which is not served
 * by any registry reachable here. Its real algorithm is not in the tree; what the code needs is a pair where
 * YJDecode undoes YJEncode, shared by the client and the stand-in server. It reuses the tree's VB1 codec.
 */
package com.snowfish.cn.ganga.code;

import com.netease.npsdk.utils.ByteArrayHelper;

import java.security.SecureRandom;

public class YJSDK {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] YJEncode(byte[] data) {
        return ByteArrayHelper.encodeXorVB1(data, 7, RANDOM);
    }

    public static byte[] YJDecode(byte[] data) {
        return ByteArrayHelper.decodeXorVB1(data.clone(), 7);
    }
}
