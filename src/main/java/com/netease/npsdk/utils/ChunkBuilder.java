/*
 * Base for chunk builders. It holds a tag and writes the header as the tag (I16) followed by the
 * size (I32); write and buildContent do nothing unless overridden.
 */
package com.netease.npsdk.utils;

public abstract class ChunkBuilder {
    int tag;

    public int getType(){
        return tag;
    }

    public ChunkBuilder() {}
    public ChunkBuilder(int newTag) {
        tag = newTag;
    }
    
    public void writeHeader(PacketWriter writer, int size) {
        writeHeader(writer, tag, size);
    }
    
    /**
     * Takes the tag as a parameter, so a header can carry a tag other than this builder's.
     */
    public void writeHeader(PacketWriter writer, int tag, int size) {
        writer.writeI16(tag);
        writer.writeI32(size);
    }
    
    public void write(PacketWriter writer) {
        
    }

    public void buildContent() {}
}
