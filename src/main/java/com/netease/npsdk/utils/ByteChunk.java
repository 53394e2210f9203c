/*
 * A Chunk whose content is held as raw bytes in a PacketWriter.
 */
package com.netease.npsdk.utils;

import com.netease.npsdk.protocol.Chunk;

public class ByteChunk extends Chunk {
    public PacketWriter w;

    public ByteChunk(int chunkType) {
        super(chunkType);
    }
}
