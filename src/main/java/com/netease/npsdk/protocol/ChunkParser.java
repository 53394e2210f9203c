/*
 * Contract for turning a byte range of data into a Chunk, or failing with BadChunkFormatException.
 */
package com.netease.npsdk.protocol;

public interface ChunkParser
{
    public Chunk parse( byte[] data, int offset, int len ) throws BadChunkFormatException;
}
