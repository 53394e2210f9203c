/*
 * Decoded result whose code defaults to 1 and whose message defaults to an empty string.
 */
package com.netease.nusdk.protocol;

public final class ResultPacket extends Packet {

    public ResultPacket(int type) {
        super(type);
        resultCode = 1;
        resultMessage = "";
    }

    public int resultCode;
    public String resultMessage;
}
