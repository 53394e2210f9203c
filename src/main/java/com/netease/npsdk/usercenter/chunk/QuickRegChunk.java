/*
 * Holds a parsed quick-registration response, made of a result code and the user name and password
 * that come back.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class QuickRegChunk extends Chunk {

	public int result;
	public String userName;
	public String passWord;

	public QuickRegChunk(int type) {
		super(type);
	}

}
