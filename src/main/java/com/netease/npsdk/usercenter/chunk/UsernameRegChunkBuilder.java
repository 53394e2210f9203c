/*
 * Builds a username registration request inside the constructor. It writes the user name and the
 * MD5 hash of the password, each as a ULEB128-length-prefixed UTF-8 string, so the plain password
 * is not written. buildContent is empty because construction fills the writer.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class UsernameRegChunkBuilder extends PacketWriterChunkBuilder {
	private static final int TAG = NPSdkProtocol.USERNAME_REG_REQ;

	public UsernameRegChunkBuilder(int chunkTag, String username, String passwd) {
		super(chunkTag);
		PacketWriter w = getPacketWriter();
		w.writeUTF8WithULEB128Length(username);
		w.writeUTF8WithULEB128Length(MD5Util.MD5(passwd));
	}

	public UsernameRegChunkBuilder(String username, String passwd) {
		super(TAG);
		PacketWriter w = getPacketWriter();
		w.writeUTF8WithULEB128Length(username);
		w.writeUTF8WithULEB128Length(MD5Util.MD5(passwd));
	}

	@Override
	public void buildContent() {
	}

}
