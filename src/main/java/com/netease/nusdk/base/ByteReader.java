/*
 * Reads binary protocol data through a wrapped ProtocolReader and exposes its position, limit and
 * buffer. Every read moves one cursor, so calls must follow the order in which the fields were
 * written. The class reads big-endian and little-endian integers, fixed and length-prefixed
 * strings, skips, seeks and base-128 variable-length integers. The reads coded inline here do not
 * throw on short data. Instead they set the bad flag and return 0 or an empty string, and a caller
 * can check isBad after a run of reads.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ProtocolReader;

@SuppressWarnings("UnusedDeclaration")
public class ByteReader
{
    /**
     * Public, so callers can reach pos, limit, start and buffer directly; every method in this
     * class works on this one reader.
     */
    public ProtocolReader reader;

    public ByteReader(ByteReader other, int end)
    {
        reader = new ProtocolReader(other.reader, end);
    }

    public ByteReader(byte[] source, int start, int end)
    {
        reader = new ProtocolReader(source, start, end);
    }

    public ByteReader(byte[] source, int end)
    {
        reader = new ProtocolReader(source, 0, end);
    }

    public ByteReader(byte[] source)
    {
        reader = new ProtocolReader(source, 0, source.length);
    }

    public int getPos()
    {
        return reader.pos;
    }

    /**
     * Returns the whole backing array, not just the readable range; pair it with getPos to locate
     * the current byte.
     */
    public byte[] byteArray()
    {
        return reader.buffer;
    }

    public int remain()
    {
        return reader.remaining();
    }

    public void setBad(boolean b)
    {
        reader.bad = b;
    }

    public boolean isBad()
    {
        return reader.bad;
    }

    public void read(byte[] buf, int byteCount)
    {
        reader.readBytes(buf, 0, byteCount);
    }

    public void read(byte[] buf, int off, int byteCount)
    {
        reader.readBytes(buf, off, byteCount);
    }

    /**
     * Reads the high word first in its own statement, then masks the low word with 0xffffffffL so
     * its sign bit cannot spill into the upper half: words 0x00000001 and 0xFFFFFFFF give
     * 0x1FFFFFFFF. A set top bit in the high word still yields a negative long.
     */
    public long readU64()
    {
        int high = reader.readI32();
        return (reader.readI32() & 0xffffffffL) | ((long) high << 32);
    }

    /**
     * Bounds are checked before pos moves, so on short data the cursor stays put, bad is set and 0
     * is returned.
     */
    public long readU32()
    {
        ProtocolReader r = reader;
        if (r.pos + 4 > r.limit) {
            r.bad = true;
            return 0;
        }
        r.pos += 4;
        // The first byte is widened to long before the 24-bit shift, which keeps the result
        // positive: bytes FF 00 00 01 give 4278190081 rather than a negative int.
        return ((r.buffer[r.pos - 4] & 0xffL) << 24) | ((r.buffer[r.pos - 3] & 0xff) << 16)
                | ((r.buffer[r.pos - 2] & 0xff) << 8) | (r.buffer[r.pos - 1] & 0xff);
    }

    public int readU16()
    {
        return reader.readU16();
    }

    public int readU8()
    {
        return reader.readU8();
    }

    public void skip(int byteCount)
    {
        reader.skip(byteCount);
    }

    public int readI8()
    {
        return reader.readI8();
    }

    public long readI64()
    {
        return reader.readI64();
    }

    public int readI32()
    {
        return reader.readI32();
    }

    public boolean readBoolean()
    {
        // Any nonzero byte counts as true.
        return reader.readI8() != 0;
    }

    public int readI16()
    {
        return reader.readI16();
    }

    public long readU64LE()
    {
        // Returns exactly what readI64LE returns, so values above Long.MAX_VALUE come out
        // negative.
        return reader.readI64LE();
    }

    public long readU32LE()
    {
        return reader.readU32LE();
    }

    public int readU16LE()
    {
        ProtocolReader r = reader;
        if (r.pos + 2 > r.limit) {
            r.bad = true;
            return 0;
        }
        r.pos += 2;
        // The first byte is the low one, so 34 12 yields 0x1234; both bytes are masked, which
        // keeps the result in 0..65535.
        return (r.buffer[r.pos - 2] & 0xff) | ((r.buffer[r.pos - 1] & 0xff) << 8);
    }

    public long readI64LE()
    {
        return reader.readI64LE();
    }

    public int readI32LE()
    {
        ProtocolReader r = reader;
        if (r.pos + 4 > r.limit) {
            r.bad = true;
            return 0;
        }
        r.pos += 4;
        // The lower three bytes are masked to stop sign extension, and the last byte is left
        // unmasked so its sign bit sets the sign: FF FF FF FF gives -1.
        return (r.buffer[r.pos - 4] & 0xff) | ((r.buffer[r.pos - 3] & 0xff) << 8)
                | ((r.buffer[r.pos - 2] & 0xff) << 16) | (r.buffer[r.pos - 1] << 24);
    }

    public int readI16LE()
    {
        ProtocolReader r = reader;
        if (r.pos + 2 > r.limit) {
            r.bad = true;
            return 0;
        }
        r.pos += 2;
        // The high byte is not masked, so the value is sign-extended: 00 80 gives -32768 and FF 7F
        // gives 32767.
        return (r.buffer[r.pos - 2] & 0xff) | (r.buffer[r.pos - 1] << 8);
    }

    public String readUTF8AsString(int charLengthWithoutNull, int charCount)
    {
        return reader.readUtf8(charLengthWithoutNull, charCount);
    }

    public String readUTF16AsString(int charLengthWithoutNull, int charCount)
    {
        return reader.readUtf16(charLengthWithoutNull, charCount);
    }

    public void skipWithByteLength(int bytesOfLength)
    {
        // Reads a length prefix of 1, 2 or 4 bytes, then skips that many bytes; any other width
        // sets bad without consuming input. The 4-byte prefix is read as a signed int.
        int byteLength;
        switch (bytesOfLength) {
            case 1:
                byteLength = reader.readU8();
                break;
            case 2:
                byteLength = reader.readU16();
                break;
            case 4:
                byteLength = reader.readI32();
                break;
            default:
                reader.bad = true;
                return;
        }
        reader.skip(byteLength);
    }

    public void skipWithUTF16Length(int bytesOfLength)
    {
        int arrayLen;
        switch (bytesOfLength) {
            case 1:
                arrayLen = reader.readU8();
                break;
            case 2:
                arrayLen = reader.readU16();
                break;
            case 4:
                arrayLen = reader.readI32();
                break;
            default:
                reader.bad = true;
                return;
        }
        // The prefix counts two-byte UTF-16 units, so a prefix of 5 skips 10 bytes.
        reader.skip(arrayLen << 1);
    }

    /**
     * @param bytesOfLength 1, 2, 4.  Return "" on error
     */
    public String readUTF16AsStringWithByteLength(int charLengthWithoutNull, int bytesOfLength)
    {
        int byteLength;
        switch (bytesOfLength) {
            case 1:
                byteLength = reader.readU8();
                break;
            case 2:
                byteLength = reader.readU16();
                break;
            case 4:
                byteLength = reader.readI32();
                break;
            default:
                reader.bad = true;
                return "";
        }
        // The prefix is a byte count that is halved into units: 10 bytes give 5 units, and an odd
        // count such as 7 gives 3.
        return reader.readUtf16(charLengthWithoutNull, byteLength >> 1);
    }

    public String readUTF16AsStringWithLength(int charLengthWithoutNull, int charCountWithoutNull)
    {
        return reader.readUtf16Length(charLengthWithoutNull, charCountWithoutNull);
    }

    public String readUTF16AsStringWithLength(int charCountWithoutNull)
    {
        return reader.readUtf16Length(-1, charCountWithoutNull);
    }


    public String readUTF8AsStringWithLength(int charLengthWithoutNull, int byteCount)
    {
        return reader.readUtf8Length(charLengthWithoutNull, byteCount);
    }

    public String readUTF8AsStringWithLength(int byteCount)
    {
        return reader.readUtf8Length(-1, byteCount);
    }

    /**
     * Seek's offset from the start of the data if origin = 0.
     * Seek's offset from current position if origin = 1.
     * Seek's offset from end if origin = 2.
     */
    public void seek(int offset, int origin)
    {
        // Origin 0 counts from start, the beginning of this reader's range rather than index 0 of
        // the array. Origin 2 counts backwards, so limit 100 and offset 4 put pos at 96. pos is
        // assigned before the check, so after a failed check it keeps the out-of-range value and
        // bad is set. Origins 0 and 1 are compared only against limit, and origin 2 only against
        // start.
        ProtocolReader r = reader;
        switch (origin) {
            case 0:
                r.pos = r.start + offset;
                if (r.pos > r.limit) {
                    r.bad = true;
                    return;
                }
                break;
            case 1:
                r.pos += offset;
                if (r.pos > r.limit) {
                    r.bad = true;
                    return;
                }
                break;
            case 2:
                r.pos = r.limit - offset;
                if (r.pos < r.start) {
                    r.bad = true;
                    return;
                }
                break;
            // Any origin other than 0, 1 or 2 sets bad and leaves pos unchanged.
            default:
                r.bad = true;
                return;
        }
    }

    /**
     * Decodes a base-128 varint: each byte supplies seven bits, lowest group first, and a clear
     * high bit ends the number. For example, AC 02 gives 0x2C | (2 << 7) = 300.
     */
    public long readVU64()
    {
        boolean bad = false;
        long ret = 0;

        ProtocolReader r = reader;
        int pos = 0;

        for (; ; ++pos) {
            // Ten bytes carry 70 bits, which is enough for 64, so an eleventh continuation byte or
            // running out of data marks the number bad. Bytes already read stay consumed.
            if (pos >= 10 || r.pos >= r.limit) {
                bad = true;
                break;
            }
            byte b = r.buffer[r.pos++];

            if ((b & 0x80) == 0) { // end of number
                ret = ret | ((long) (b & 0x7f) << (7*pos));
                break;
            }
            else
                ret = ret | ((long) (b & 0x7f) << (7*pos));
        }

        // A failed decode returns 0 and sets bad, discarding any bits gathered so far.
        if (bad) {
            reader.bad = true;
            ret = 0;
        }

        return ret;
    }
}
