package com.netease.npsdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class ByteArrayHelperTest {

    @Test
    public void vb1DecodeUndoesEncodeAndATamperedByteDoesNot() {
        byte[] plain = "VB1 codec: both layers' requests pass through it".getBytes(StandardCharsets.UTF_8);
        Random rand = new Random(42);
        for (int i = 0; i < 16; i++) {
            byte[] coded = ByteArrayHelper.encodeXorVB1(plain, 7, rand);
            assertFalse(Arrays.equals(plain, Arrays.copyOfRange(coded, coded.length - plain.length, coded.length)));
            byte[] tampered = coded.clone();
            tampered[tampered.length - 1] ^= 0x01;
            assertArrayEquals(plain, ByteArrayHelper.decodeXorVB1(coded, 7));
            assertFalse(Arrays.equals(plain, ByteArrayHelper.decodeXorVB1(tampered, 7)));
        }
    }
}
