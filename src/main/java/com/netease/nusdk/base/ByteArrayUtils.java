/*
 * Static byte-array helpers that do no work of their own: each method makes one call to the
 * matching ByteXorUtils method and returns its result when there is one. Callers get equality
 * checks, concatenation, whole or ranged copies, XOR over whole arrays or offset/length windows,
 * an encode/decode pair, and reading or writing files by File or by path. Rules on offsets,
 * lengths, null input and IO failures are whatever ByteXorUtils applies.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ByteXorUtils;

import java.io.File;
import java.util.Random;

public class ByteArrayUtils {

    public static boolean equals(byte[] a, byte[] b) {
        return ByteXorUtils.arraysEqual(a, b);
    }

    /**
     * Region form of equals; the offsets and length go to ByteXorUtils.regionEquals as given, so
     * any range checking happens there.
     */
    public static boolean equals(byte[] a, int aOffset, byte[] b, int bOffset, int len) {
        return ByteXorUtils.regionEquals(a, aOffset, b, bOffset, len);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        return ByteXorUtils.concat(first, second);
    }

    public static byte[] dup(byte[] src) {
        return ByteXorUtils.copyBytes(src);
    }

    public static byte[] dup(byte[] src, int offset, int len) {
        return ByteXorUtils.copyRange(src, offset, len);
    }

    public static void xorInplace(byte[] data, byte[] key) {
        ByteXorUtils.xorInPlace(data, key);
    }

    public static void xorInplace(byte[] data, int offset, int len, byte[] key) {
        ByteXorUtils.xorInPlaceAt(data, offset, len, key);
    }

    /**
     * Widest XOR overload: it takes both a window into data and a separate window into key, while
     * the shorter overloads pass less range information.
     */
    public static void xorInplace(byte[] data, int offset, int len, byte[] key, int keyOffset, int keyLen) {
        ByteXorUtils.xorInPlaceRange(data, offset, len, key, keyOffset, keyLen);
    }

    public static byte[] xor(byte[] data, byte[] key) {
        return ByteXorUtils.xor(data, key);
    }

    public static byte[] xor(byte[] data, int dataOffset, int dataLen, byte[] key, int keyOffset, int keyLen) {
        return ByteXorUtils.xorRange(data, dataOffset, dataLen, key, keyOffset, keyLen);
    }

    /**
     * Delegates to ByteXorUtils.encodeBytes, the same encoding ComReq applies to every outgoing
     * request body before dispatch.
     */
    public static byte[] encodeXorVB1(byte[] data, int keyLength, Random random) {
        return ByteXorUtils.encodeBytes(data);
    }

    /**
     * Delegates to ByteXorUtils.decodeBytes over the whole array.
     */
    public static byte[] decodeXorVB1(byte[] data, int keyLength) {
        return ByteXorUtils.decodeBytes(data);
    }

    /**
     * @return {@link ByteXorUtils#readFile(File)}
     */
    public static byte[] loadFileAsByteArray(File file) {
        return ByteXorUtils.readFile(file);
    }

    /**
     * @return {@link ByteXorUtils#readFile(String)}
     */
    public static byte[] loadFileAsByteArray(String fileName) {
        return ByteXorUtils.readFile(fileName);
    }

    /**
     * @see ByteXorUtils#writeFile(byte[], int, int, File)
     */
    public static void saveByteArrayToFile(byte[] input, int off, int len, File file) {
        ByteXorUtils.writeFile(input, off, len, file);
    }

    /**
     * @see ByteXorUtils#writeFile(byte[], int, int, String)
     */
    public static void saveByteArrayToFile(byte[] input, int off, int len, String fileName) {
        ByteXorUtils.writeFile(input, off, len, fileName);
    }

    /**
     * @see ByteXorUtils#writeFile(byte[], File)
     */
    public static void saveByteArrayToFile(byte[] input, File file) {
        ByteXorUtils.writeFile(input, file);
    }

    /**
     * @see ByteXorUtils#writeFile(byte[], String)
     */
    public static void saveByteArrayToFile(byte[] input, String file) {
        ByteXorUtils.writeFile(input, file);
    }
}
