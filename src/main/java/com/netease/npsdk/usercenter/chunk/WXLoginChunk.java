/*
 * Holds a parsed WX access-token response, made of a result, a message, an openid and a nickname.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class WXLoginChunk extends Chunk {

	public int result;
	public String msg;
	public String openid;
	public String nickname;

	public WXLoginChunk(int type) {
		super(type);
	}

}
