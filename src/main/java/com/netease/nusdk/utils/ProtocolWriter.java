package com.netease.nusdk.utils;

import com.netease.npsdk.utils.PacketWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * NUSDK 的字节写入器: 即 npsdk 的 PacketWriter (大端, 可增长), 这里只补上 NUSDK 调用方使用的名字.
 */
public class ProtocolWriter extends PacketWriter {

    public ProtocolWriter() {
        super();
    }

    public ProtocolWriter(byte[] target, int start, int size) {
        super(target, start, size);
    }

    public void writeInt(int i) {
        writeI32(i);
    }

    public void writeShort(int i) {
        writeI16(i);
    }

    public void writeByte(int i) {
        writeI8(i);
    }

    public void writeLong(long i) {
        writeI64(i);
    }

    public void writeFlag(int i) {
        writeU8(i);
    }

    /** 字符串: lenBytes (1/2/4) 字节长度 + UTF-8 */
    public void writeString(String s, int lenBytes) {
        writeUTF8WithLength(s, lenBytes);
    }

    public void writeUtf8WithLength(String s, int lenBytes) {
        writeUTF8WithLength(s, lenBytes);
    }

    public void writeFixedUtf16(String s, int units) {
        writeFixedUTF16Array(s, units);
    }

    /** 在已写入数据的 pos 处回填一个 16 位数 */
    public void putShort(int i, int pos) {
        writeI16At(i, pos);
    }

    public void writeBytes(byte[] buf) {
        write(buf);
    }

    public void writeBytes(byte[] buf, int offset, int len) {
        write(buf, offset, len);
    }

    public void ensureCapacity(int sz) {
        ensureSize(sz);
    }

    public int size() {
        return getLength();
    }

    public int length() {
        return getLength();
    }

    @Override
    public void writeTo(OutputStream os) {
        try {
            super.writeTo(os);
        } catch (IOException e) {
            throw ByteXorUtils.sneakyThrow(e);
        }
    }
}
