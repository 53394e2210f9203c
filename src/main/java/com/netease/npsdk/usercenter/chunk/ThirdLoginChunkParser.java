/*
 * Decodes a third-party login response into a ThirdLoginChunk. It reads a 16-bit result, the
 * message, a 64-bit user id, the session id, the user name and a 16-bit verified value, in that
 * wire order.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.BadChunkFormatException;
import com.netease.npsdk.protocol.Chunk;
import com.netease.npsdk.protocol.ChunkParser;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketReader;

public class ThirdLoginChunkParser implements ChunkParser {

	@Override
	public Chunk parse(byte[] content, int offset, int len) throws BadChunkFormatException {
		ThirdLoginChunk chunk = new ThirdLoginChunk(
				NPSdkProtocol.THIRD_LOGIN_RESP);
		PacketReader pr = new PacketReader(content, offset, len);
		chunk.result = pr.readU16();
		chunk.msg = pr.readUTF8AsStringWithULEB128Length();
		chunk.neUserid = pr.readU64();
		chunk.neSessionid = pr.readUTF8AsStringWithULEB128Length();
		chunk.neUserName = pr.readUTF8AsStringWithULEB128Length();
		chunk.neVerified = pr.readU16();
		// Logs the decoded fields before returning, leaving out the session id.
		LogHelper.log("ThirdLoginChunkParser: #result=" + chunk.result + " #msg=" + chunk.msg + "#neUserid=" + chunk.neUserid
				+ "#neUserName=" + chunk.neUserName + " #neVerified=" + chunk.neVerified);
		return chunk;
	}

}
