/*
 * Base for outgoing message items. MessageEncoder calls writeTo, and writeHeader writes the type
 * as a short and the body size as an int.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ProtocolWriter;

public abstract class PacketItem {

    private int type;

    public PacketItem() {
    }

    public PacketItem(int type) {
        this.type = type;
    }

    public void prepare() {
    }

    public void writeTo(ProtocolWriter buffer) {
    }

    public final void writeHeader(ProtocolWriter buffer, int bodySize) {
        buffer.writeShort(type);
        buffer.writeInt(bodySize);
    }
}
