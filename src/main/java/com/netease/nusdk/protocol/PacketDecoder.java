/*
 * Decodes the packet body that starts at bodyOffset and is bodySize bytes long, for
 * PacketDispatcher.
 */
package com.netease.nusdk.protocol;

public interface PacketDecoder {
    public Packet decode(byte[] buffer, int bodyOffset, int bodySize) throws DecodeException;
}
