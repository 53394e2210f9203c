/*
 * Checked exception for malformed chunk bytes, declared by ChunkParser.parse; toString returns
 * only the stored message, which the no-argument form sets to empty text.
 */
package com.netease.npsdk.protocol;

public class BadChunkFormatException extends Exception {
    private static final long serialVersionUID = 1L;
    String iMessage;

    public BadChunkFormatException(String aMessage)
    {
        super(aMessage);
        iMessage = aMessage;
    }

    public BadChunkFormatException()
    {
        iMessage = "";
    }

    public String toString()
    {
        return iMessage;
    }
}
