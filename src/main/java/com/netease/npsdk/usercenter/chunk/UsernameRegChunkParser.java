/*
 * Decodes a username registration response into a UsernameRegChunk tagged with the response type.
 * It reads a one-byte result and then a ULEB128-length-prefixed UTF-8 message from the given slice
 * of the buffer.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;

public class UsernameRegChunkParser implements ChunkParser {

	@Override
	public Chunk parse(byte[] content, int offset, int len) throws BadChunkFormatException {
		UsernameRegChunk chunk = new UsernameRegChunk(
				NPSdkProtocol.USERNAME_REG_RESP);
		PacketReader pr = new PacketReader(content, offset, len);
		chunk.result = pr.readU8();
		chunk.msg = pr.readUTF8AsStringWithULEB128Length();
		return chunk;
	}

}
