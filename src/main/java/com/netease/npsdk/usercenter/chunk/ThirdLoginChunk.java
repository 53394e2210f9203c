/*
 * Holds a parsed third-party login response: result, message, user id, session id, user name and
 * verified value.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class ThirdLoginChunk extends Chunk {

	public int result;
	public String msg;
	public long neUserid;
	public String neSessionid;
	public String neUserName;
	public int neVerified;

	public ThirdLoginChunk(int type) {
		super(type);
	}

}
