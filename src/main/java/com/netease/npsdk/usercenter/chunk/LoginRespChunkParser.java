/*
 * Decodes a login response into a LoginRespChunk by reading fields strictly in wire order. The
 * order is a 16-bit result, the message, the user name, a 64-bit user id, the session id, a 64-bit
 * expiry, a 16-bit verified value, and then the ticket, account and avatar strings. Each read
 * moves the reader forward, so adding or reordering a read shifts every later field.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketReader;

public class LoginRespChunkParser implements ChunkParser {

	@Override
	public Chunk parse(byte[] content, int offset, int len) throws BadChunkFormatException {
		LoginRespChunk chunk = new LoginRespChunk(NPSdkProtocol.LOGIN_RESP);
		PacketReader pr = new PacketReader(content, offset, len);
		chunk.result = pr.readU16();
		chunk.msg = pr.readUTF8AsStringWithULEB128Length();
		chunk.userName = pr.readUTF8AsStringWithULEB128Length();
		chunk.userId = pr.readU64();
		chunk.sessionId = pr.readUTF8AsStringWithULEB128Length();
		chunk.expireAt = pr.readU64();
		chunk.verified = pr.readU16();
		chunk.ticket = pr.readUTF8AsStringWithULEB128Length();
		chunk.account = pr.readUTF8AsStringWithULEB128Length();
		chunk.avatar = pr.readUTF8AsStringWithULEB128Length();
		return chunk;
	}

}
