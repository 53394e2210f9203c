/*
 * Decodes a QQ user-info response into a QQLoginChunk. It reads a one-byte result, then the
 * message and the nickname as ULEB128-length-prefixed UTF-8 strings. The result here is one byte
 * wide, while the login response parser reads 16 bits.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;

public class QQLoginChunkParser implements ChunkParser {

	@Override
	public Chunk parse(byte[] content, int offset, int len) throws BadChunkFormatException {
		QQLoginChunk chunk = new QQLoginChunk(
				NPSdkProtocol.QQ_LOGIN_GET_USERINFO_RESP);
		PacketReader pr = new PacketReader(content, offset, len);
		chunk.result = pr.readU8();
		chunk.msg = pr.readUTF8AsStringWithULEB128Length();
		chunk.nickname = pr.readUTF8AsStringWithULEB128Length();
		return chunk;
	}

}
