/*
 * Plain serializable value object for a user's identifiers, token, ticket, profile fields and two
 * timestamps; each field has a getter and setter, and none is validated.
 */
package com.netease.npsdk.sh.login.bean;

import java.io.Serializable;

public class User implements Serializable{

    /**
     * A fixed serialVersionUID lets previously serialized instances still deserialize after
     * changes that keep the fields compatible.
     */
    private static final long serialVersionUID = 7411002642087030991L;
    private String mTicket;
    private String mUid;
    private String mToken;
    private int mType;
    private String mAccount;
    private String mUserName;
    /**
     * Both time fields default to 0 until set; the class itself assigns them no unit.
     */
    private long mLastLoginTime;
    //过期时间
    private long mExpireAt;
    private String mAvatarUrl;


    /**
     * All fields start as null or 0; callers fill them in through the setters.
     */
    public User(){

    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * 设置用户名
     * @param userName
     *      用户名
     */
    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getAccount() {
        return mAccount;
    }

    /**
     * 设置用户账号
     * @param account
     *              用户账号
     */
    public void setAccount(String account) {
        this.mAccount = account;
    }

    public String getUid() {
        return mUid;
    }

    /**
     * 设置uid
     * @param uid
     *          用户uid
     */
    public void setUid(String uid) {
        this.mUid = uid;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * 设置token
     * @param token
     *        用户token
     */
    public void setToken(String token) {
        this.mToken = token;
    }

    public long getLastLoginTime() {
        return mLastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.mLastLoginTime = lastLoginTime;
    }

    public int getType() {
        return mType;
    }

    /**
     * 
     * @param type
     * 			用户类型
     */
	public void setType(int type) {
		this.mType = type;
	}
	
	public void setExpireAt(long expireAt) {
		this.mExpireAt = expireAt;
	}
	public long getExpireAt() {
		return this.mExpireAt;
	}
	public void setTicket(String ticket) {
		this.mTicket = ticket;
	}
	public String getTicket() {
		return this.mTicket;
	}
	public void setAvatarUrl(String url) {
		this.mAvatarUrl = url;
	}
	public String getAvatarUrl() {
		return this.mAvatarUrl;
	}
}
