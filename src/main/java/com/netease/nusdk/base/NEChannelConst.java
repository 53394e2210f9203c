/*
 * Holds the channel version tag as six ASCII bytes.
 */
package com.netease.nusdk.base;

@SuppressWarnings("UnusedDeclaration")
public class NEChannelConst {
    public static final byte[] VERSION = { (byte)'U', (byte)'N', (byte)'K', (byte)'N', (byte)'O', (byte)'W'};
}
