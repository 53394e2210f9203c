package com.netease.npsdk.pay.channel.webpay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Base64Test {

    @Test
    public void urlSafeWithoutPaddingAndBothAlphabetsDecode() {
        byte[] data = {(byte) 0xfb, (byte) 0xff, (byte) 0xbf, 0x01};
        String coded = Base64.encodeBase64URLSafeString(data);
        assertEquals("-_-_AQ", coded);
        assertArrayEquals(data, Base64.decodeBase64(coded));
        assertArrayEquals(data, Base64.decodeBase64("+/+/AQ=="));
    }
}
