/*
 * Reads a result code byte and a string into a ResultPacket, which is always typed 3 whatever type
 * the decoder is registered under.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ProtocolReader;

public final class ResultDecoder implements PacketDecoder {

    public final Packet decode(byte[] buffer, int bodyOffset, int bodySize) {
        ResultPacket packet = new ResultPacket(3);
        ProtocolReader reader = new ProtocolReader(buffer, bodyOffset, bodySize);
        packet.resultCode = reader.readByte();
        packet.resultMessage = reader.readString(-1, 2);
        return packet;
    }

}
