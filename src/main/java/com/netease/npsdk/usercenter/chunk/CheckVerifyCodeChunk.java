/*
 * Holds a parsed verify-code check response, made of a result code and an error message.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class CheckVerifyCodeChunk extends Chunk {

	public int result;
	public String errorMsg;

	public CheckVerifyCodeChunk(int type) {
		super(type);
	}

}
