/*
 * Decodes a verify-code check response into a CheckVerifyCodeChunk tagged with the response type.
 * It reads a one-byte result and then a length-prefixed UTF-8 error message from the given slice
 * of the buffer.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;

public class CheckVerifyCodeChunkParser implements ChunkParser {

	@Override
	public Chunk parse(byte[] content, int offset, int len) throws BadChunkFormatException {
		CheckVerifyCodeChunk chunk = new CheckVerifyCodeChunk(
				NPSdkProtocol.CHECK_VERIFY_CODE_RESP);
		PacketReader pr = new PacketReader(content, offset, len);
		chunk.result = pr.readU8();
		chunk.errorMsg = pr.readUTF8AsStringWithULEB128Length();
		return chunk;
	}

}
