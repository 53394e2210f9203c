package com.netease.npsdk.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class StringHelperTest {

    @Test
    public void aLongListKeepsValuesPastTheIntRange() {
        assertArrayEquals(new long[] {4294967296L, -2}, StringHelper.parseStringAsLongArray("4294967296, -2", ","));
    }
}
