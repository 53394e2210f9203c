/*
 * Keeps a packet body undecoded by writing the body slice into a fresh ProtocolWriter on a
 * BufferedPacket tagged with the constructor's type.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ProtocolWriter;

public final class BufferedPacketDecoder implements PacketDecoder {

    private int packetType;

    public BufferedPacketDecoder(int type) {
        packetType = type;
    }

    public final Packet decode(byte[] buffer, int bodyOffset, int bodySize) {
        BufferedPacket packet = new BufferedPacket(packetType);
        packet.buffer = new ProtocolWriter();
        packet.buffer.write(buffer, bodyOffset, bodySize);
        return packet;
    }
}
