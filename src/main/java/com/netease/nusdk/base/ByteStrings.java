/*
 * Builds strings from the byte arrays in Constants, decoded with the platform default charset.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.Constants;

public class ByteStrings {
    public static String Base() {
        return new String(Constants.base);
    }

    public static String DB() {
        return new String(Constants.db);
    }
}
