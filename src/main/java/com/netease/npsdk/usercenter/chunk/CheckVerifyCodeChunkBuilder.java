/*
 * Builds a verify-code check request inside the constructor. It writes the type as one unsigned
 * byte, then the account, the verify code and the MD5 hash of the password, each as a
 * ULEB128-length-prefixed UTF-8 string. The order of the writes is the order on the wire.
 * buildContent stays empty because all writing happens at construction.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class CheckVerifyCodeChunkBuilder extends PacketWriterChunkBuilder {
	private static final int TAG = NPSdkProtocol.CHECK_VERIFY_CODE_REQ;

	public CheckVerifyCodeChunkBuilder(int chunkTag, int type, String account, String verifyCode,
			String password) {
		super(chunkTag);
		PacketWriter w = getPacketWriter();
		w.writeU8(type);
		w.writeUTF8WithULEB128Length(account);
		w.writeUTF8WithULEB128Length(verifyCode);
		w.writeUTF8WithULEB128Length(MD5Util.MD5(password));
	}

	public CheckVerifyCodeChunkBuilder(int type, String account, String verifyCode, String password) {
		super(TAG);
		PacketWriter w = getPacketWriter();
		w.writeU8(type);
		w.writeUTF8WithULEB128Length(account);
		w.writeUTF8WithULEB128Length(verifyCode);
		w.writeUTF8WithULEB128Length(MD5Util.MD5(password));
	}

	@Override
	public void buildContent() {
	}

}
