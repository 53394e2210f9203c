/*
 * Thin wrapper over a PacketWriter: each method forwards to writer, and IPW adds no state. The
 * public writer field and the wrapper therefore act on the same output. ComReq turns an IPW into
 * request bytes through toByteArray.
 */
package com.netease.npsdk.utils;

import java.io.IOException;
import java.io.OutputStream;

public class IPW {
    public PacketWriter writer;

    /**
     * The three array constructors hand buf to PacketWriter with an offset and length; the no-arg
     * constructor lets PacketWriter choose its own storage.
     */
    public IPW(byte[] buf, int offset, int len) {
        writer = new PacketWriter(buf, offset, len);
    }

    public IPW(byte[] buf, int len) {
        writer = new PacketWriter(buf, 0, len);
    }

    public IPW(byte[] buf) {
        writer = new PacketWriter(buf, 0, buf.length);
    }

    public IPW() {
        writer = new PacketWriter();
    }

    public byte[] byteArray() {
        return writer.byteArray();
    }

    public void expand(int sz) {
        writer.expand(sz);
    }

    public void ensureSize(int sz) {
        writer.ensureSize(sz);
    }

    public void setBigEndian(boolean b) {
        writer.setBigEndian(b);
    }

    public void write(byte[] buf, int offset, int size) {
        writer.write(buf, offset, size);
    }

    public void write(byte[] buf) {
        writer.write(buf);
    }

    public void writeI32At(int i, int pos) {
        writer.writeI32At(i, pos);
    }

    public void writeI32(int i) {
        writer.writeI32(i);
    }

    public void writeI32LE(int i) {
        writer.writeI32LE(i);
    }

    public void writeU32(int i) {
        writer.writeU32(i);
    }

    public void writeBoolean(boolean b) {
        writer.writeBoolean(b);
    }

    /**
     * Forwards to writeI16, so writeU16 and writeI16 write the same bytes for the same int.
     */
    public void writeU16(int i) {
        writer.writeI16(i);
    }

    public void writeI16At(int i, int pos) {
        writer.writeI16At(i, pos);
    }

    public void writeI16(int i) {
        writer.writeI16(i);
    }

    public void writeI8(int i) {
        writer.writeI8(i);
    }

    public void writeU8(int i) {
        writer.writeU8(i);
    }

    public void writeI64(long i) {
        writer.writeI64(i);
    }

    public void writeU64(long i) {
        writer.writeU64(i);
    }

    public void writeUTF16WithLength(String s, int szLen) {
        writer.writeUTF16WithLength(s, szLen);
    }

    public void writeFixedUTF16Array(String s, int len) {
        writer.writeFixedUTF16Array(s, len);
    }

    /**
     * ComReq uses this to copy the written bytes into a fresh PacketWriter; byteArray forwards to
     * a different PacketWriter method.
     */
    public byte[] toByteArray() {
        return writer.toByteArray();
    }

    public void writeUTF8WithLength(String s, int szLen) {
        writer.writeUTF8WithLength(s, szLen);
    }

    public void writeUTF8WithULEB128Length(String s) {
        writer.writeUTF8WithULEB128Length(s);
    }

    public int getLength() {
        return writer.getLength();
    }

    /**
     * Appends the other wrapper's writer field, so w must be non-null.
     */
    public void write(IPW w) {
        writer.write(w.writer);
    }

    public void writeTo(OutputStream dst) throws IOException {
        writer.writeTo(dst);
    }

    /**
     * The writing counterpart of IPR.readVU64.
     */
    public void writeVU64(long i) {
        writer.writeVU64(i);
    }
}
