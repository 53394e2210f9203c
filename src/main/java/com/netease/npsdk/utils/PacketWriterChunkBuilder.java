package com.netease.npsdk.utils;

/**
 * 内容写在自带 PacketWriter 里的 chunk: 输出为 I16 tag, I32 内容长度, 内容.
 */
public abstract class PacketWriterChunkBuilder extends ChunkBuilder {
    private PacketWriter writer = new PacketWriter();

    public PacketWriterChunkBuilder(int tag) {
        super(tag);
    }

    public PacketWriter getPacketWriter() {
        return writer;
    }

    @Override
    public void write(PacketWriter out) {
        writeHeader(out, writer.getLength());
        out.write(writer);
    }
}
