/*
 * Holds one chunk type code, set once and read through getType.
 */
package com.netease.npsdk.protocol;

@SuppressWarnings("unused")
public class Chunk {
    int chunkType;

    public Chunk(int ct) {
        chunkType = ct;
    }

    public int getType() {
        return chunkType;
    }

}
