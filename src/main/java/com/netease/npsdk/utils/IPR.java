/*
 * Thin wrapper over a PacketReader: every method forwards to reader, and IPR keeps no state of its
 * own. Because reader is public, reads through the wrapper and through the field act on the same
 * PacketReader. Integer reads come in unsuffixed and LE-suffixed forms, alongside string, skip,
 * seek and variable-length reads, all supplied by PacketReader.
 */
package com.netease.npsdk.utils;

public class IPR {
    public PacketReader reader;

    /**
     * Builds a new PacketReader from r's reader and len, so r's own reader field is not replaced;
     * r must be non-null.
     */
    public IPR(IPR r, int len) {
        reader = new PacketReader(r.reader, len);
    }

    public IPR(byte[] buf, int offset, int len) {
        reader = new PacketReader(buf, offset, len);
    }

    /**
     * Starts at offset 0 of buf.
     */
    public IPR(byte[] buf, int len) {
        reader = new PacketReader(buf, 0, len);
    }

    /**
     * Covers the whole array; buf must be non-null because its length is read here.
     */
    public IPR(byte[] buf) {
        reader = new PacketReader(buf, 0, buf.length);
    }

    public int getPos() {
        return reader.getPos();
    }

    public byte[] byteArray() {
        return reader.byteArray();
    }

    public int remain() {
        return reader.remain();
    }

    /**
     * The bad flag lives in reader, so it is shared with any code holding that reader directly.
     */
    public void setBad(boolean b) {
        reader.setBad(b);
    }

    public boolean isBad() {
        return reader.isBad();
    }

    public void read(byte[] buf, int size) {
        reader.read(buf, size);
    }

    public void read(byte[] buf, int offset, int size) {
        reader.read(buf, offset, size);
    }

    public long readU64() {
        return reader.readU64();
    }

    public long readU32() {
        return reader.readU32();
    }

    public int readU16() {
        return reader.readU16();
    }

    public int readU8() {
        return reader.readU8();
    }

    public void skip(int sz) {
        reader.skip(sz);
    }

    public int readI8() {
        return reader.readI8();
    }

    public long readI64() {
        return reader.readI64();
    }

    public int readI32() {
        return reader.readI32();
    }

    public boolean readBoolean() {
        return reader.readBoolean();
    }

    public int readI16() {
        return reader.readI16();
    }

    public long readU64LE() {
        return reader.readU64LE();
    }

    public long readU32LE() {
        return reader.readU32LE();
    }

    public int readU16LE() {
        return reader.readU16LE();
    }

    public long readI64LE() {
        return reader.readI64LE();
    }

    public int readI32LE() {
        return reader.readI32LE();
    }

    public int readI16LE() {
        return reader.readI16LE();
    }

    /**
     * maxLen and szLen pass through unchanged; PacketReader defines how they are applied.
     */
    public String readUTF8AsString(int maxLen, int szLen) {
        return reader.readUTF8AsString(maxLen, szLen);
    }

    public String readUTF8AsStringWithULEB128Length() {
        return reader.readUTF8AsStringWithULEB128Length();
    }

    public String readUTF16AsString(int maxLen, int szLen) {
        return reader.readUTF16AsString(maxLen, szLen);
    }

    public void skipWithByteLength(int szLen) {
        reader.skipWithByteLength(szLen);
    }

    public void skipWithUTF16Length(int szLen) {
        reader.skipWithUTF16Length(szLen);
    }

    public String readUTF16AsStringWithByteLength(int maxLen, int szLen) {
        return reader.readUTF16AsStringWithByteLength(maxLen, szLen);
    }

    public String readUTF16AsStringWithLength(int maxLen, int szLen) {
        return reader.readUTF16AsStringWithLength(maxLen, szLen);
    }

    public String readUTF16AsStringWithLength(int szLen) {
        return reader.readUTF16AsStringWithLength(szLen);
    }

    public String readUTF8AsStringWithLength(int maxLen, int szLen) {
        return reader.readUTF8AsStringWithLength(maxLen, szLen);
    }

    public String readUTF8AsStringWithLength(int szLen) {
        return reader.readUTF8AsStringWithLength(szLen);
    }

    public void seek(int offset, int whence) {
        reader.seek(offset, whence);
    }

    /**
     * The reading counterpart of IPW.writeVU64.
     */
    public long readVU64() {
        return reader.readVU64();
    }
}
