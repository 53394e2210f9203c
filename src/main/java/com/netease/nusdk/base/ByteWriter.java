/*
 * Writes binary protocol data through a wrapped ProtocolWriter. The target is either a caller's
 * array range or, with the no-argument constructor, a buffer that ProtocolWriter sets up.
 * Sequential writes advance the writer's pos, while writeI32At writes at an offset from start and
 * leaves pos alone. Most methods delegate, but writeI32At, writeI32LE and write(ByteWriter) index
 * the buffer directly.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ProtocolWriter;

import java.io.OutputStream;

@SuppressWarnings("UnusedDeclaration")
public class ByteWriter
{
    public ProtocolWriter writer;

    public ByteWriter(byte[] target, int start, int end)
    {
        writer = new ProtocolWriter(target, start, end);
    }

    public ByteWriter(byte[] target, int end)
    {
        writer = new ProtocolWriter(target, 0, end);
    }

    public ByteWriter(byte[] target)
    {
        writer = new ProtocolWriter(target, 0, target.length);
    }

    public ByteWriter()
    {
        writer = new ProtocolWriter();
    }

    public byte[] byteArray()
    {
        return writer.buffer;
    }

    public void expand(int byteCount)
    {
        writer.expand(byteCount);
    }

    public void ensureSize(int byteCount)
    {
        writer.ensureCapacity(byteCount);
    }

    public void setBigEndian(boolean b)
    {
        writer.bigEndian = b;
    }


    public void write(byte[] buf, int off, int byteCount)
    {
        writer.writeBytes(buf, off, byteCount);
    }

    public void write(byte[] buf)
    {
        writer.writeBytes(buf);
    }

    /**
     * Writes at start + pos, where pos is an offset from start, without checking capacity or
     * moving the write position, so those four bytes must already lie inside the buffer. The byte
     * order follows the bigEndian flag: 0x01020304 is stored as 01 02 03 04, or as 04 03 02 01
     * when little-endian.
     */
    public void writeI32At(int i, int pos)
    {
	    ProtocolWriter w = writer;
	    if (w.bigEndian) {
		    w.buffer[w.start + pos + 0] = (byte) (i >> 24);
		    w.buffer[w.start + pos + 1] = (byte) (i >> 16);
		    w.buffer[w.start + pos + 2] = (byte) (i >> 8);
		    w.buffer[w.start + pos + 3] = (byte) i;
	    }
	    else {
		    w.buffer[w.start + pos + 3] = (byte) (i >> 24);
		    w.buffer[w.start + pos + 2] = (byte) (i >> 16);
		    w.buffer[w.start + pos + 1] = (byte) (i >> 8);
		    w.buffer[w.start + pos + 0] = (byte) i;
	    }
    }

    public void writeI32(int i)
    {
        writer.writeI32(i);
    }

    /**
     * Always writes little-endian, whatever bigEndian says. Room for four bytes is ensured before
     * writing at pos, which then advances by 4.
     */
    public void writeI32LE(int i)
    {
        ProtocolWriter w = writer;
        w.ensureCapacity(4);

        w.buffer[w.pos + 3] = (byte) (i >> 24);
        w.buffer[w.pos + 2] = (byte) (i >> 16);
        w.buffer[w.pos + 1] = (byte) (i >> 8);
        w.buffer[w.pos + 0] = (byte) i;

        w.pos += 4;
    }

    /**
     * Writes the same bits as writeI32, so any int is accepted; writeU16 and writeU64 likewise
     * reuse the signed writers.
     */
    public void writeU32(int unsignedInt32)
    {
        writer.writeI32(unsignedInt32);
    }

    public void writeBoolean(boolean b)
    {
        writer.writeI8(b ? 1 : 0);
    }

    public void writeU16(int unsignedInt16)
    {
        writer.writeI16(unsignedInt16);
    }

    public void writeI16At(int i, int pos)
    {
        writer.writeI16At(i, pos);
    }

    public void writeI16(int i)
    {
        writer.writeI16(i);
    }

    public void writeI8(int i)
    {
        writer.writeI8(i);
    }

    public void writeU8(int unsignedInt8)
    {
        writer.writeU8(unsignedInt8);
    }

    public void writeI64(long i)
    {
        writer.writeI64(i);
    }

    public void writeU64(long unsignedInt64)
    {
        writer.writeI64(unsignedInt64);
    }

    /**
     * Null is written as the empty string. The prefix holds the UTF-16 unit count rather than
     * bytes, which is the form ByteReader.skipWithUTF16Length reads. A width other than 1, 2 or 4
     * writes no prefix but still writes the characters.
     */
    public void writeUTF16WithLength(String str, int bytesOfLength)
    {
        if (str == null)
            str = "";

        ProtocolWriter w = writer;

        switch (bytesOfLength) {
            case 1:
                w.writeU8(str.length());
                break;
            case 2:
                w.writeI16(str.length());
                break;
            case 4:
                w.writeI32(str.length());
                break;
            default:
                break;
        }

        w.writeFixedUtf16(str, str.length());
    }

    public void writeFixedUTF16Array(String str, int unitCount)
    {
        writer.writeFixedUtf16(str, unitCount);
    }

    public byte[] toByteArray()
    {
        return writer.toByteArray();
    }

    /**
     * @param bytesOfLength 1, 2, 4
     */
    public void writeUTF8WithLength(String str, int bytesOfLength)
    {
        writer.writeUtf8WithLength(str, bytesOfLength);
    }

    public int getLength()
    {
        return writer.length();
    }

    /**
     * Copies length() bytes of other's data, starting at its start, after ensuring room, then
     * advances pos; other is not modified.
     */
    public void write(ByteWriter other)
    {
        ProtocolWriter w = writer;
        ProtocolWriter o = other.writer;
        int len = o.length();
        w.ensureCapacity(len);
        System.arraycopy(o.buffer, o.start, w.buffer, w.pos, len);
        w.pos += len;
    }

    public void writeTo(OutputStream os)
    {
        writer.writeTo(os);
    }

    public void writeVU64(long u64)
    {
        writer.writeVU64(u64);
    }
}
