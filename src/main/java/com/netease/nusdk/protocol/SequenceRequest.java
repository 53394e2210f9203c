/*
 * Request of type 6 that reserves a leading short at construction. prepare fills it with
 * entryCount, so entryCount must be set before the message is encoded.
 */
package com.netease.nusdk.protocol;

import com.netease.nusdk.utils.ProtocolWriter;

public final class SequenceRequest extends BufferedRequest {

    public SequenceRequest() {
        super(6);
        ProtocolWriter buffer = getBuffer();
        buffer.writeShort(0);
    }

    public int entryCount;

    @Override
    public final void prepare() {
        ProtocolWriter buffer = getBuffer();
        buffer.putShort(entryCount, 0);
    }
}
