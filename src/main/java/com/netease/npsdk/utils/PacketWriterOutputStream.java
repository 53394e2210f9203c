package com.netease.npsdk.utils;

import java.io.OutputStream;

/**
 * 把写入的字节追加到 PacketWriter 的输出流.
 */
public class PacketWriterOutputStream extends OutputStream {
    private PacketWriter writer;

    public PacketWriterOutputStream(PacketWriter writer) {
        this.writer = writer;
    }

    @Override
    public void write(int b) {
        writer.writeI8(b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        writer.write(b, off, len);
    }
}
