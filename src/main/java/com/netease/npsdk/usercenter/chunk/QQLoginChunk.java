/*
 * Holds a parsed QQ user-info response, made of a result code, a message and a nickname.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class QQLoginChunk extends Chunk {

	public int result;
	public String msg;
	public String nickname;

	public QQLoginChunk(int type) {
		super(type);
	}

}
