/*
 * Keeps the current login in step with a JSON file named info.dat in the app's private usersys
 * directory. init reads that file and passes each key it finds to the static UserInfo setters.
 * savaUserLoginInfo does the reverse: it collects the UserInfo getters into a fresh JSON object
 * and overwrites the file. Both methods store the application context in mContext, and init is
 * what brings a saved login back into UserInfo after a restart.
 */
package com.netease.npsdk.usercenter.info;

import android.content.Context;

import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class AcessInfo {
	private final static String USER_INFO_FILE_NAME = "info.dat";
	private static Context mContext;
	private static String USER_INFO_DIR_NAME = "usersys";
	/**
	 * These key names must match between the write in savaUserLoginInfo and the read in init, or
	 * that field silently stops being restored.
	 */
	private static String USER_ID = "userid";
	private static String EXTEND = "extend";
	private static String USER_NAME = "username";
	private static String SESSION_ID = "sessionid";
	private static String EXPIRE_AT = "expireat";
	private static String LOGIN_TYPE = "logintype";
	private static String TICKET = "ticket";
	private static String ACCOUNT = "account";
	private static String AVATAR = "avatar";

	
	public static void init(Context context) {
		mContext = context.getApplicationContext();
		String dir = mContext.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE)
				.getAbsolutePath();
		FileInputStream fis = null;
		try {
			// 若目录不存在则新建
			File dir_file = new File(dir);
			if (!dir_file.exists()) {
				dir_file.mkdirs();
			}
			File file_info = new File(dir, USER_INFO_FILE_NAME);

			// A missing file makes this constructor throw; the empty catch below ignores it, so
			// UserInfo keeps its defaults.
			fis = new FileInputStream(file_info);
			// 从文件中流进数据，并转化为JSONObject对象，再读取里面的数据
			byte[] p = new byte[(int) file_info.length()];
			fis.read(p);
			String info = new String(p, "utf-8");
			JSONObject jsonConfig = new JSONObject(info);
			LogHelper.log("getUserLoginInfo: " + jsonConfig.names());

			// Keys are applied one by one, so if a later key fails (for example a non-numeric
			// expireat), the fields already set stay set and the rest are skipped.
			if (jsonConfig.has(LOGIN_TYPE)) {
				int type = jsonConfig.getInt(LOGIN_TYPE);
				UserInfo.setLoginType(type);
			}
			if (jsonConfig.has(USER_ID)) {
				long userId = jsonConfig.getLong(USER_ID);
				UserInfo.setUserId(userId);
			}
			if (jsonConfig.has(USER_NAME)) {
				String username=jsonConfig.getString(USER_NAME);
				UserInfo.setUserName(username);
			}
			if (jsonConfig.has(SESSION_ID)) {
				String sessionId=jsonConfig.getString(SESSION_ID);
				UserInfo.setSessionId(sessionId);
			}
			if (jsonConfig.has(EXPIRE_AT)) {
				// Parsed from its string form, so a value that isn't a whole number throws here.
				long expireat = Long.parseLong(jsonConfig.getString(EXPIRE_AT));
				UserInfo.setExpireAt(expireat);
			}
			if (jsonConfig.has(EXTEND)) {
				String extend = jsonConfig.getString(EXTEND);
				UserInfo.setExtend(extend);
			}
			if (jsonConfig.has(TICKET)) {
				String ticket = jsonConfig.getString(TICKET);
				UserInfo.setTicket(ticket);
			}
			if (jsonConfig.has(ACCOUNT)) {
				String account = jsonConfig.getString(ACCOUNT);
				UserInfo.setAccount(account);
			}
			if(jsonConfig.has(AVATAR)){
				String avatar = jsonConfig.optString(AVATAR);
				UserInfo.setAvatarUrl(avatar);
			}
		} catch (Throwable e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}

	// 保存登录信息
	public static void savaUserLoginInfo(Context context, boolean fromLogout) {
		// 建立对象，初始化
		mContext = context.getApplicationContext();
		String dir = mContext.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE)
				.getAbsolutePath();
		File file = new File(dir, USER_INFO_FILE_NAME);

		// 写入文件
		FileOutputStream fos = null;
		try {
			// 若文件不存在，则新建文件
			if (!file.exists()) {
				file.createNewFile();
			}

			// 如果来自注销不保存sessionid
			String sessionId = "";
			// On logout the session id is written as an empty string while every other field is
			// kept, so the next init restores the user but not the session.
			if (!fromLogout) {
				sessionId = UserInfo.getSessionId();
			}

			// 利用JSON把键值对存入对象当中
			JSONObject jobj = new JSONObject();
			jobj.put(LOGIN_TYPE, UserInfo.getLoginType());
			jobj.put(USER_ID, UserInfo.getUserId());
			jobj.put(EXTEND, UserInfo.getExtend());
			jobj.put(USER_NAME, UserInfo.getUserName());
			jobj.put(EXPIRE_AT, UserInfo.getExpireAt());
			jobj.put(SESSION_ID, sessionId);
			jobj.put(TICKET, UserInfo.getTicket());
			jobj.put(ACCOUNT, UserInfo.getAccount());
			// org.json drops a key whose value is null, so with the default null avatar the file
			// has no avatar key and init leaves the avatar untouched.
			jobj.put(AVATAR, UserInfo.getAvatarUrl());
			
			// 把键值对的内容转换为二进制流，存入文件
			LogHelper.log("savaUserLoginInfo: " + jobj.names());
			// false means truncate: each save replaces the whole file instead of appending to it.
			fos = new FileOutputStream(file, false);

			byte[] info = jobj.toString().getBytes("utf-8");
			fos.write(info);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// 关闭保存数据的流，释放资源
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
