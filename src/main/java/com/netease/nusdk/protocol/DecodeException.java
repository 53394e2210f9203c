/*
 * Checked exception that a PacketDecoder may throw; PacketDispatcher rethrows it wrapped with code
 * BC.
 */
package com.netease.nusdk.protocol;

public final class DecodeException extends Exception {

    private String message;

    public DecodeException() {
    }

    public final String toString()
    {
        return message;
    }
}
