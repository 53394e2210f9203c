/*
 * Builds a login request payload inside the constructor from the account name and the MD5 hash of
 * the password, both as ULEB128-length-prefixed UTF-8 strings. Unlike the Boltrend builder, no
 * login type byte follows, and both constructors always hash the password.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class LoginChunkBuilder extends PacketWriterChunkBuilder {
	private static final int TAG = NPSdkProtocol.LOGIN_REQ;

	public LoginChunkBuilder(int chunkTag, String accountName,
			String password) {
		super(chunkTag);
		PacketWriter w = getPacketWriter();
		w.writeUTF8WithULEB128Length(accountName);
			w.writeUTF8WithULEB128Length(MD5Util.MD5(password));
	}

	public LoginChunkBuilder(String accountName, String password) {
		super(TAG);
		PacketWriter w = getPacketWriter();
		w.writeUTF8WithULEB128Length(accountName);
			w.writeUTF8WithULEB128Length(MD5Util.MD5(password));
	}

	
	@Override
	public void buildContent() {
	}

}
