package com.netease.nusdk.utils;

import com.netease.npsdk.utils.ByteBufferOutputStream;

import java.nio.ByteBuffer;

/**
 * 写入 ByteBuffer 的 OutputStream, 即 npsdk 的 ByteBufferOutputStream.
 */
public class ByteBufferSource extends ByteBufferOutputStream {

    public ByteBufferSource(ByteBuffer buffer) {
        super(buffer);
    }
}
