/*
 * Outgoing item whose body is built in a lazily created ProtocolWriter. writeTo runs the subclass
 * prepare hook, then writes the type and body-size header, then the body bytes. The size is 0 if
 * no body writer was ever created.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ProtocolWriter;

public abstract class BufferedRequest extends PacketItem {

    public BufferedRequest(int type) {
        super(type);
    }

    private ProtocolWriter buffer;

    public final ProtocolWriter getBuffer() {
        if (buffer == null) {
            buffer = new ProtocolWriter();
        }

        return buffer;
    }

    @Override
    public final void writeTo(ProtocolWriter buffer) {
        prepare();

        if (this.buffer == null) {
            writeHeader(buffer, 0);
        } else {
            writeHeader(buffer, this.buffer.size());
            buffer.write(this.buffer.toByteArray());
        }

    }
}
