/*
 * A chunk builder whose content is copied from a PacketWriter at construction, so buildContent
 * adds nothing.
 */
package com.netease.npsdk.utils;

public class ByteChunkBuilder extends PacketWriterChunkBuilder {
    public ByteChunkBuilder(int chuncType, PacketWriter w) {
        super(chuncType);
        PacketWriter dest = getPacketWriter();
        dest.write(w.toByteArray());
    }

    @Override
    public void buildContent() {
    }
}
