/*
 * Holds the current login as static, process-wide fields with plain getters and setters and no
 * validation. AcessInfo fills these from info.dat in init and writes them back on save. The
 * password, verification flag and login time are not saved there, so they live only in memory.
 */
package com.netease.npsdk.usercenter.info;

public class UserInfo {

    /**
     * These are the values for mVerified set through setVerified; the default 0 equals
     * REAL_NAME_FAIL.
     */
    public static final int REAL_NAME_SUCCESS = 1;  //已实名认证
    public static final int REAL_NAME_FAIL = 0;     //未实名
    
    private static String mSessionId = "";
    /**
     * Unlike the other strings, this starts as null, so AcessInfo saves no avatar key until it is
     * set.
     */
    private static String mAvatarUrl;
    private static long mUserId = 0L;
    private static String mUserName = "";
    private static String mExtend = "";
    private static String mPassWord = "";
    private static long mExpireAt = 0L;
    private static int mVerified = 0;//1实名验证 0 表示未实名
    private static long mLoginTime = 0L;
    private static int loginType = 0;
    private static String mTicket ="";
    private static String mAccount="";
    
    public static void setLoginType( int type ) {
        loginType = type;
    }
    
    public static int getLoginType() {
        return loginType;
    }
    
    public static void setSessionId( String sess ) {
        mSessionId = sess;
    }
    
    /**
     * A logout save does not write this value; the file gets an empty string instead, so it
     * reloads as empty.
     */
    public static String getSessionId() {
        return mSessionId;
    }
    
    public static void setUserId( long uid ) {
        mUserId = uid;
    }
    
    public static long getUserId() {
        return mUserId;
    }
    
    public static void setUserName( String name ) {
        mUserName = name;
    }
    
    public static String getUserName() {
        return mUserName;
    }
    
    public static void setPassWord( String passWord ) {
        mPassWord = passWord;
    }
    
    public static String getPassWord() {
        return mPassWord;
    }
    
    public static void setExtend( String extend ) {
        mExtend = extend;
    }
    
    public static String getExtend() {
        return mExtend;
    }
    
    public static void setVerified( int verify ) {
        mVerified = verify;
    }
    
    public static int getVerified() {
        return mVerified;
    }
    
    public static void setExpireAt( long expireAt ) {
        mExpireAt = expireAt;
    }
    
    public static long getExpireAt() {
        return mExpireAt;
    }
    
    public static void setLoginTime( long time ) {
        mLoginTime = time;
    }
    
    public static long getLoginTime() {
        return mLoginTime;
    }
    
    public static void setTicket( String ticket ) {
        mTicket = ticket;
    }
    
    public static String getTicket() {
        return mTicket;
    }
    
    public static void setAccount( String acount) {
        mAccount = acount;
    }
    
    public static String getAccount() {
        return mAccount;
    }
    
    public static void setAvatarUrl( String avatar) {
        mAvatarUrl = avatar;
    }
    
    public static String getAvatarUrl() {
        return mAvatarUrl;
    }
}
