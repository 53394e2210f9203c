/*
 * Forwards each call to the matching ParseUtils method, covering number parsing, string splitting
 * and searching, UTF-8 conversion, file reading, hex formatting and socket address parsing.
 * Results, defaults and error handling all come from ParseUtils. This class only supplies fixed
 * arguments for some of the shorter overloads.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ParseUtils;

import java.io.File;
import java.net.InetSocketAddress;

public class StringUtils {
    /**
     * Parse a number in hexadecimal format
     */
    public static int parseHexInt(String source, int defaultValue){
        return ParseUtils.parseHexInt(source, defaultValue);
    }

    /**
     * Parse a number in dec format
     */
    public static int parseDecInt(String source, int defaultValue){
        return ParseUtils.parseDecInt(source, defaultValue);
    }

    public static int parseInt(String source){
        return ParseUtils.parseInt(source);
    }

    /**
     * defaultValue is an int and is widened to long before the call, so a default outside the int
     * range cannot be given.
     */
    public static long parseHexLong(String source, int defaultValue){
        return ParseUtils.parseHexLong(source, defaultValue);
    }

    /**
     * Takes the same int-typed default as parseHexLong.
     */
    public static long parseDecLong(String source, int defaultValue){
        return ParseUtils.parseDecLong(source, defaultValue);
    }

    public static long parseLong(String source){
        return ParseUtils.parseLong(source);
    }

    /**
     * Read file as string
     */
    public static String readFileAsString(File file, String encoding, int bufferSize){
        return ParseUtils.readFileAsString(file, encoding, bufferSize);
    }

    /**
     * The spelling of containes and containesIgnoreCase follows ParseUtils.
     */
    public static boolean containes(String[] list, String test){
        return ParseUtils.containes(list, test);
    }

    public static boolean containesIgnoreCase(String[] list, String test){
        return ParseUtils.containesIgnoreCase(list, test);
    }

    public static String[] splitAndTrim(String s, String token){
        return ParseUtils.splitAndTrim(s, token);
    }

    public static int[] parseStringAsIntArray(String s, String token, boolean trimSubStrings, int defaultValue){
        return ParseUtils.parseStringAsIntArray(s, token, trimSubStrings, defaultValue);
    }

    /**
     * Splits without trimming the pieces and uses 0 as the default value.
     */
    public static int[] parseStringAsIntArray(String s, String token){
        return ParseUtils.parseStringAsIntArray(s, token, false, 0);
    }

    public static Integer[] parseStringAsIntObjectArray(String s, String token, boolean trimSubStrings, int defaultValue){
        return ParseUtils.parseStringAsIntObjectArray(s, token, trimSubStrings, defaultValue);
    }

    /**
     * Uses the same defaults as the two-argument parseStringAsIntArray: no trimming and 0.
     */
    public static Integer[] parseStringAsIntObjectArray(String s, String token){
        return ParseUtils.parseStringAsIntObjectArray(s, token, false, 0);
    }

    public static long[] parseStringAsLongArray(String s, String token, boolean trimSubStrings, long defaultValue){
        return ParseUtils.parseStringAsLongArray(s, token, trimSubStrings, defaultValue);
    }

    /**
     * Unlike the other short overloads, this one passes no defaults and lets the two-argument
     * ParseUtils method choose them.
     */
    public static long[] parseStringAsLongArray(String s, String token){
        return ParseUtils.parseStringAsLongArray(s, token);
    }

    public static Long[] parseStringAsLongObjectArray(String s, String token, boolean trimSubStrings, long defaultValue){
        return ParseUtils.parseStringAsLongObjectArray(s, token, trimSubStrings, defaultValue);
    }

    /**
     * Splits without trimming and uses 0L as the default value.
     */
    public static Long[] parseStringAsLongObjectArray(String s, String token){
        return ParseUtils.parseStringAsLongObjectArray(s, token, false, 0L);
    }

    public static String newStringUTF8(byte[] bytes){
        return ParseUtils.newStringUTF8(bytes);
    }

    public static String newStringUTF8(byte[] bytes, int offset, int length){
        return ParseUtils.newStringUTF8(bytes, offset, length);
    }

    public static byte[] getBytesUTF8(String string, int offset, int length){
        return ParseUtils.getBytesUTF8(string, offset, length);
    }

    public static byte[] getBytesUTF8(String string){
        return ParseUtils.getBytesUTF8(string);
    }

    public static InetSocketAddress parseSocketAddress(String source){
        return ParseUtils.parseSocketAddress(source);
    }

    public static long parseHexToLong(String str){
        return ParseUtils.parseHexToLong(str);
    }

    public static String formatLongToHex(long i){
        return ParseUtils.formatLongToHex(i);
    }

    public static String toLowerCase(String s){
        return ParseUtils.toLowerCase(s);
    }

    public static String loadFileAsString(File file){
        return ParseUtils.loadFileAsString(file);
    }

    public static String formatByteToHex(byte[] array){
        return ParseUtils.formatByteToHex(array);
    }
}
