/*
 * Builds a profile update request inside the constructor. It writes the nickname and then the head
 * image URL as ULEB128-length-prefixed UTF-8 strings. One constructor takes a chunk tag and the
 * other uses the update-profile request tag, and both log the two values first.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class UpdateProfileReqChunk extends PacketWriterChunkBuilder {
	private static final int TAG = NPSdkProtocol.UPDATE_PROFILE_REQ;

	public UpdateProfileReqChunk(int chunkTag, String nickName, String headUrl) {
		super(chunkTag);
		PacketWriter w = getPacketWriter();
		LogHelper.log("+++++++++++++"+nickName);
		LogHelper.log("+++++++++++++"+headUrl);
		w.writeUTF8WithULEB128Length(nickName);
		w.writeUTF8WithULEB128Length(headUrl);
	}

	public UpdateProfileReqChunk(String nickName, String headUrl) {
		super(TAG);
		PacketWriter w = getPacketWriter();
		// The leading 1 in these log lines sets this constructor's output apart from the tagged
		// one.
		LogHelper.log("1+++++++++++++"+nickName);
		LogHelper.log("1+++++++++++++"+headUrl);
		w.writeUTF8WithULEB128Length(nickName);
		w.writeUTF8WithULEB128Length(headUrl);
	}

	@Override
	public void buildContent() {
	}

}
