/*
 * Keeps the list of user names that have logged in, stored as
 * {"historyuser":[{"username":...},...]} in historyaccounts.dat under the app's private usersys
 * directory. getHistoryAccount parses the file into a list. setHistoryAccount and deleteAccount
 * both call it first, change the list, then rewrite the whole file. The list keeps insertion
 * order, so the oldest name comes first. getHistoryAccount also sets the shared mContext that
 * deleteAccount later relies on.
 */
package com.netease.npsdk.usercenter.info;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAccountsInfo {
	private final static String ACCOUNT_INFO_FILE_NAME = "historyaccounts.dat";
	private static Context mContext;
	private static String USER_INFO_DIR_NAME = "usersys";
	private static String HISTORY_ACCOUNT_KEY = "historyuser";
	private static String ACCOUNT_NAME = "username";

	// 获取历史登陆的账号
	public static ArrayList<String> getHistoryAccount(Context context) {
		// Returns an empty list when the file or the historyuser key is missing, and null when
		// reading or parsing fails, so callers must tell these two cases apart.
		mContext = context;
		ArrayList<String> historyAccountList = new ArrayList<String>();

		String dir = mContext.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE)
				.getAbsolutePath();
		// 若目录不存在则新建
		File dir_file = new File(dir);
		if (!dir_file.exists()) {
			dir_file.mkdirs();
		}
		File file_info = new File(dir, ACCOUNT_INFO_FILE_NAME);
		FileInputStream fis = null;
		// 若文件存在
		if (file_info.exists()) {
			try {
				fis = new FileInputStream(file_info);
				// 从文件中流进数据，并转化为JSONObject对象，再读取里面的数据
				byte[] p = new byte[(int) file_info.length()];
				fis.read(p);
				String info = new String(p, "utf-8");
				JSONObject jsonConfig = new JSONObject(info);
				if (jsonConfig.has(HISTORY_ACCOUNT_KEY)) {
					// If historyuser holds anything but an array, the cast throws and the method
					// returns null.
					JSONArray jsonArray = (JSONArray) jsonConfig
							.get(HISTORY_ACCOUNT_KEY);
					if (jsonArray == null || jsonArray.length() == 0) {
						return historyAccountList;
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsoninfo = jsonArray.getJSONObject(i);
						// Entries without a username key are skipped; an entry that isn't an
						// object throws and makes the whole result null.
						if (jsoninfo.has(ACCOUNT_NAME)) {
							String username = jsoninfo.getString(ACCOUNT_NAME);
							historyAccountList.add(username);
						}
					}

				}
			} catch (Throwable e) {
				historyAccountList = null;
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
		return historyAccountList;
	}
	
	
	public static void setHistoryAccount(Context context) {
		// 初始化
		mContext = context;
		String dir = mContext.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE)
				.getAbsolutePath();

		// 如果发现账号已保存则直接返回
		List<String> list = getHistoryAccount(context);
		// A name already in the list returns early and leaves the file unchanged, so this method
		// never adds a name that is already present.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (UserInfo.getUserName().equals(list.get(i))) {
					return;
				}
			}
		}
		// 历史账号文件
		File file = new File(dir, ACCOUNT_INFO_FILE_NAME);

		// 利用JSONObject 和JSONArray 来保存历史登陆账号列表
		FileOutputStream fos = null;
		try {
			// 若文件不存在则新建文件
			if (!file.exists()) {
				file.createNewFile();
			}
			JSONObject jobj = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			// Rebuilds the old entries and appends the current user name at index list.size();
			// with stored [a, b] and current user c, the file becomes [a, b, c].
			if (list != null) {
				int i = 0;
				for (; i < list.size(); i++) {
					JSONObject jsonMeteInfo = new JSONObject();
					jsonMeteInfo.put(ACCOUNT_NAME, list.get(i));
					jsonArray.put(i, jsonMeteInfo);
				}
				JSONObject jsonMeteInfo = new JSONObject();
				jsonMeteInfo.put(ACCOUNT_NAME, UserInfo.getUserName());
				jsonArray.put(list.size(), jsonMeteInfo);
			} else {
				JSONObject jsonMeteInfo = new JSONObject();
				jsonMeteInfo.put(ACCOUNT_NAME, UserInfo.getUserName());
				jsonArray.put(0, jsonMeteInfo);
			}
			jobj.put(HISTORY_ACCOUNT_KEY, jsonArray);
			// 把上述的信息写入文件
			fos = new FileOutputStream(file, false);
			byte[] info = jobj.toString().getBytes("utf-8");
			fos.write(info);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 删除历史账号
	public static boolean deleteAccount(Context context, String name) {

		// Reading first also sets mContext, which the getDir call below needs; a failed read
		// returns false without touching the file.
		ArrayList<String> accounts = getHistoryAccount(context);
		// 判断getHistoryAccount返回是否为null
		if (accounts == null) {
			return false;
		}
		// Only the first matching name is removed. When none matches, the file is still rewritten
		// with the same list and true is returned.
		for (int i = 0; i < accounts.size(); i++) {
			if (name.equals(accounts.get(i))) {
				accounts.remove(i);
				break;
			}
		}
		// 重新编辑要写入的列表
		String dir = mContext.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE)
				.getAbsolutePath();
		File file = new File(dir, ACCOUNT_INFO_FILE_NAME);

		JSONObject jobj = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		int i = 0;
		try {
			for (; i < accounts.size(); i++) {
				JSONObject jsonMeteInfo = new JSONObject();
				jsonMeteInfo.put(ACCOUNT_NAME, accounts.get(i));
				jsonArray.put(i, jsonMeteInfo);
			}
			jobj.put(HISTORY_ACCOUNT_KEY, jsonArray);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 用JSONObject 写入文件
		FileOutputStream fos = null;
		try {
			// If the file was missing, this creates it holding an empty historyuser array.
			fos = new FileOutputStream(file, false);
			byte[] info = jobj.toString().getBytes("utf-8");
			fos.write(info);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		return true;
	}
}
