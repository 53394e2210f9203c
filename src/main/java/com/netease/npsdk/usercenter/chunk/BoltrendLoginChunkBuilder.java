/*
 * Builds a login request payload inside the constructor. The account name and the password are
 * written as ULEB128-length-prefixed UTF-8 strings, and the login type follows as one unsigned
 * byte. One constructor takes an explicit chunk tag and the other uses the login request tag.
 * buildContent does nothing because the writer is already filled when construction ends.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class BoltrendLoginChunkBuilder extends PacketWriterChunkBuilder {
	private static final int TAG = NPSdkProtocol.LOGIN_REQ;

	public BoltrendLoginChunkBuilder(int chunkTag, String accountName,
			String password, int type) {
		super(chunkTag);
		PacketWriter w = getPacketWriter();
		w.writeUTF8WithULEB128Length(accountName);
		// login types 2, 3 and 4 send the password as an MD5 hash
		if(type == 2 || type == 3 || type == 4) {
			w.writeUTF8WithULEB128Length(MD5Util.MD5(password));
		} else {
			w.writeUTF8WithULEB128Length(password);
		}
		w.writeU8(type);
	}

	public BoltrendLoginChunkBuilder(String accountName, String password, int type) {
		super(TAG);
		PacketWriter w = getPacketWriter();
		w.writeUTF8WithULEB128Length(accountName);
		// Uses the same hashing rule as the tagged constructor, so a change to the hashed types
		// must be made in both places.
		if(type == 2 || type == 3 || type == 4) {
			w.writeUTF8WithULEB128Length(MD5Util.MD5(password));
		} else {
			w.writeUTF8WithULEB128Length(password);
		}
		w.writeU8(type);
	}

	
	@Override
	public void buildContent() {
	}

}
