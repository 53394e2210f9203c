/*
 * Decodes a quick-registration response into a QuickRegChunk. It reads a 16-bit result, then the
 * user name and the password as ULEB128-length-prefixed UTF-8 strings, in that order, from the
 * given offset and length of the buffer.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;

public class QuickRegChunkParser implements ChunkParser {

	@Override
	public Chunk parse(byte[] content, int offset, int len) throws BadChunkFormatException {
		QuickRegChunk chunk = new QuickRegChunk(
				NPSdkProtocol.QUICK_REG_RESP);
		PacketReader pr = new PacketReader(content, offset, len);
		chunk.result = pr.readU16();
		chunk.userName = pr.readUTF8AsStringWithULEB128Length();
		chunk.passWord = pr.readUTF8AsStringWithULEB128Length();
		return chunk;
	}

}
