package com.netease.nusdk.utils;

import com.netease.npsdk.utils.PacketReader;

/**
 * NUSDK 的大端字节读取器. 读取由 npsdk 的 PacketReader 完成; 这里把位置与错误标志放在公开字段里
 * (ByteReader 直接读写 buffer/start/pos/limit/bad), 每次读取前后与 PacketReader 同步.
 * buffer[start, limit) 为数据, pos 为绝对位置, bad 为越界/格式错误标志.
 */
public class ProtocolReader {

    public byte[] buffer;
    public int start;
    public int pos;
    public int limit;
    public boolean bad;

    private final PacketReader reader = new PacketReader();

    public ProtocolReader(ProtocolReader other, int len) {
        buffer = other.buffer;
        start = other.start;
        pos = other.pos;
        limit = other.pos + len;
        bad = other.bad;
    }

    public ProtocolReader(byte[] buf, int off, int size) {
        buffer = buf;
        start = off;
        pos = off;
        limit = off + size;
    }

    public ProtocolReader(byte[] buf) {
        this(buf, 0, buf.length);
    }

    // 把当前位置交给 PacketReader
    private PacketReader at() {
        reader.attach(buffer, pos, limit - pos);
        reader.setBad(bad);
        return reader;
    }

    // 取回 PacketReader 读完后的位置与错误标志
    private void sync() {
        pos = reader.getPos();
        bad = reader.isBad();
    }

    public int remaining() {
        return limit - pos;
    }

    public void readBytes(byte[] buf, int off, int len) {
        at().read(buf, off, len);
        sync();
    }

    public void skip(int len) {
        at().skip(len);
        sync();
    }

    public int readI8() {
        int v = at().readI8();
        sync();
        return v;
    }

    public int readU8() {
        int v = at().readU8();
        sync();
        return v;
    }

    public int readI16() {
        int v = at().readI16();
        sync();
        return v;
    }

    public int readU16() {
        int v = at().readU16();
        sync();
        return v;
    }

    public int readI32() {
        int v = at().readI32();
        sync();
        return v;
    }

    public long readI64() {
        long v = at().readI64();
        sync();
        return v;
    }

    public long readI64LE() {
        long v = at().readI64LE();
        sync();
        return v;
    }

    public long readU32LE() {
        long v = at().readU32LE();
        sync();
        return v;
    }

    /** byteLen 字节的 UTF-8 字符串, 最多取 maxLen 字节 (负数不限) */
    public String readUtf8(int maxLen, int byteLen) {
        String s = at().readUTF8AsString(maxLen, byteLen);
        sync();
        return s;
    }

    /** charCount 个 UTF-16 字符 */
    public String readUtf16(int maxLen, int charCount) {
        String s = at().readUTF16AsString(maxLen, charCount);
        sync();
        return s;
    }

    /** lenBytes (1/2/4) 字节的字节长度 + UTF-8 */
    public String readUtf8Length(int maxLen, int lenBytes) {
        String s = at().readUTF8AsStringWithLength(maxLen, lenBytes);
        sync();
        return s;
    }

    /** lenBytes (1/2/4) 字节的字符数 + UTF-16 */
    public String readUtf16Length(int maxLen, int lenBytes) {
        String s = at().readUTF16AsStringWithLength(maxLen, lenBytes);
        sync();
        return s;
    }

    // NUSDK 协议与下载部分使用的名字
    public int readInt() {
        return readI32();
    }

    public int readShort() {
        return readU16();
    }

    public int readByte() {
        return readI8();
    }

    public long readLong() {
        return readI64();
    }

    public int readFlag() {
        return readU8();
    }

    public String readString(int maxLen, int lenBytes) {
        return readUtf8Length(maxLen, lenBytes);
    }
}
