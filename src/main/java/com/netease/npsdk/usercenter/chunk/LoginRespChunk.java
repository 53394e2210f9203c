/*
 * Holds the fields decoded from a login response, which LoginRespChunkParser fills in wire order.
 */
package com.netease.npsdk.usercenter.chunk;

import com.netease.npsdk.protocol.Chunk;

public class LoginRespChunk extends Chunk {

	public int result;
	public String msg;
	public String userName;
	public long userId;
	public String sessionId;
	public long expireAt;
	public int verified;
	public String ticket;
	public String account;
	public String avatar;

	public LoginRespChunk(int type) {
		super(type);
	}

	/**
	 * Leaves out ticket, account and avatar, so logged output does not show them.
	 */
	@Override
	public String toString() {
		return "LoginRespChunk [result=" + result + ", msg=" + msg
				+ ", userName=" + userName + ", userId=" + userId
				+ ", sessionId=" + sessionId + ", expireAt=" + expireAt
				+ ", verified=" + verified + "]";
	}

}
