/*
 * A parser that wraps any chunk body in a ByteChunk of the type fixed at construction.
 */
package com.netease.npsdk.utils;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;

public class ByteChunkParser implements ChunkParser {
    private int type;

    public ByteChunkParser(int chunkType) {
        this.type = chunkType;
    }

    /**
     * Accepts any bytes: nothing here throws BadChunkFormatException, and every result gets the
     * constructor's type.
     */
    @Override
    public Chunk parse(byte[] dat,int offset, int len) throws BadChunkFormatException {
        ByteChunk ret = new ByteChunk(type);
        ret.w = new PacketWriter();
        ret.w.write(dat, offset, len);
        return ret;
    }
}
