package com.netease.nusdk.utils;

import com.netease.npsdk.utils.ByteArrayHelper;

import java.io.File;
import java.io.IOException;

/**
 * 字节数组工具, 即 npsdk 的 ByteArrayHelper 换了名字 (concat / xor(byte[], byte[]) 直接继承).
 * VB1 编解码的最小密钥长度固定为 7; 文件读写不声明 IOException, 原样抛出.
 */
public class ByteXorUtils extends ByteArrayHelper {

    private static final int MIN_REPEATED_KEY_LEN = 7;

    public static boolean arraysEqual(byte[] a, byte[] b) {
        return ByteArrayHelper.equals(a, b);
    }

    public static boolean regionEquals(byte[] a, int aFrom, byte[] b, int bFrom, int len) {
        return ByteArrayHelper.equals(a, aFrom, b, bFrom, len);
    }

    public static byte[] copyBytes(byte[] a) {
        return dup(a);
    }

    public static byte[] copyRange(byte[] a, int offset, int size) {
        return dup(a, offset, size);
    }

    public static void xorInPlace(byte[] dat, byte[] key) {
        xorInplace(dat, key);
    }

    public static void xorInPlaceAt(byte[] dat, int offset, int len, byte[] key) {
        xorInplace(dat, offset, len, key);
    }

    public static void xorInPlaceRange(byte[] dat, int offset, int len, byte[] key, int keyOffset, int keyLen) {
        xorInplace(dat, offset, len, key, keyOffset, keyLen);
    }

    public static byte[] xorRange(byte[] dat, int offset, int len, byte[] key, int keyOffset, int keyLen) {
        return xor(dat, offset, len, key, keyOffset, keyLen);
    }

    /** VB1 编码 (请求体) */
    public static byte[] encodeBytes(byte[] data) {
        return encodeXorVB1(data, MIN_REPEATED_KEY_LEN, Utils.getRandom());
    }

    /** VB1 解码 (服务器应答, 本地配置) */
    public static byte[] decodeBytes(byte[] data) {
        return decodeXorVB1(data, MIN_REPEATED_KEY_LEN);
    }

    public static byte[] readFile(File file) {
        try {
            return loadFileAsByteArray(file);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static byte[] readFile(String fileName) {
        try {
            return loadFileAsByteArray(fileName);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static void writeFile(byte[] buf, int offset, int len, File file) {
        try {
            saveByteArrayToFile(buf, offset, len, file);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static void writeFile(byte[] buf, int offset, int len, String fileName) {
        try {
            saveByteArrayToFile(buf, offset, len, fileName);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static void writeFile(byte[] buf, File file) {
        try {
            saveByteArrayToFile(buf, file);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public static void writeFile(byte[] buf, String fileName) {
        try {
            saveByteArrayToFile(buf, fileName);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
