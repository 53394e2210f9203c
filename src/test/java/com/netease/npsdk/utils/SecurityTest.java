package com.netease.npsdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.netease.npsdk.helper.NPSdkImpl;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void decodeUndoesEncode() {
        NPSdkImpl.instance();                       // loads libNPSdk, as the SDK does
        byte[] data = "session 令牌".getBytes(StandardCharsets.UTF_8);
        byte[] key = {7, 1, 9};
        byte[] coded = Security.encode(data, key);
        assertFalse(Arrays.equals(data, coded));
        assertArrayEquals(data, Security.decode(coded, key));
    }
}
