/*
 * Incoming packet that holds its body bytes in a ProtocolWriter, filled by BufferedPacketDecoder.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ProtocolWriter;

public final class BufferedPacket extends Packet {

    public ProtocolWriter buffer;

    public BufferedPacket(int type) {
        super(type);
    }
}
