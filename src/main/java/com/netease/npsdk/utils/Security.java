/*
 * Declares native byte-array encode and decode routines that take a key.
 */
package com.netease.npsdk.utils;

public class Security {

	public static native byte[] encode (byte[] barray, byte[] key);

	public static native byte[] decode (byte[] barray, byte[] key);
}
