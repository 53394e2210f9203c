/*
 * Holds a parsed username registration response, made of a result code and a message.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class UsernameRegChunk extends Chunk {

	public int result;
	public String msg;

	public UsernameRegChunk(int type) {
		super(type);
	}

}
