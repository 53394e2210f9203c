package com.netease.npsdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PacketWriterTest {

    @Test
    public void packetReaderReadsBackEveryWidthBigEndianLeb128AndStrings() {
        String longText = new String(new char[100]).replace('\0', '字');    // 300 bytes: the buffer grows
        PacketWriter w = new PacketWriter();
        w.writeU16(0xbeef);
        w.writeU8(0xfe);
        w.writeI8(-2);
        w.writeI16(-2);
        w.writeI32(0);                              // a count written later in place, as the chunk builders do
        w.writeU32(0xdeadbeefL);
        w.writeU64(0x0123456789abcdefL);
        w.writeI64(-2);
        w.writeULEB128(300);
        w.writeSLEB128(-129);
        w.writeSLEB128(64);
        w.writeUTF8WithULEB128Length(null);
        w.writeUTF8WithULEB128Length(longText);
        w.writeI32At(-3, 6);

        byte[] bytes = w.toByteArray();
        assertEquals(w.getLength(), bytes.length);
        assertArrayEquals(new byte[] {(byte) 0xbe, (byte) 0xef}, Arrays.copyOf(bytes, 2));
        assertArrayEquals(new byte[] {(byte) 0xac, 0x02}, Arrays.copyOfRange(bytes, 30, 32));   // ULEB128 300

        PacketReader r = new PacketReader(bytes);
        assertEquals(0xbeef, r.readU16());
        assertEquals(0xfe, r.readU8());
        assertEquals(-2, r.readI8());
        assertEquals(-2, r.readI16());
        assertEquals(-3, r.readI32());
        assertEquals(0xdeadbeefL, r.readU32());
        assertEquals(0x0123456789abcdefL, r.readU64());
        assertEquals(-2, r.readI64());
        assertEquals(300, r.readULEB128());
        assertEquals(-129, r.readSLEB128());
        assertEquals(64, r.readSLEB128());
        assertEquals("", r.readUTF8AsStringWithULEB128Length());
        assertEquals(longText, r.readUTF8AsStringWithULEB128Length());
        assertEquals(0, r.remain());
        assertFalse(r.isBad());
    }

    @Test
    public void aNegativeByteCountMarksTheReaderBad() {
        PacketWriter w = new PacketWriter();
        w.writeI32(-1);
        PacketReader r = new PacketReader(w.toByteArray());
        assertEquals(0, r.readBytesWithLength(4).length);
        assertTrue(r.isBad());
    }
}
