/*
 * Parse failure that carries a short code such as BM, BP or BC. toString returns just that code,
 * or an empty string for the no-argument form.
 */
package com.netease.nusdk.protocol;

public final class PacketParseException extends Exception {

    private String message;

    public PacketParseException() {
        message = "";
    }

    public PacketParseException(String s) {
        super(s);
        message = s;
    }

    public PacketParseException(String s, Throwable throwable) {
        super(s, throwable);
        message = s;
    }

    public final String toString() {
        return message;
    }
}
