package com.netease.nusdk.base64;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class StringHelperTest {

    @Test
    public void anEmptyFileReadsAsAnEmptyString() throws Exception {
        File empty = File.createTempFile("empty", ".txt");
        empty.deleteOnExit();
        assertEquals("", StringHelper.readFileAsString(empty, "UTF-8", 4096));
    }
}
