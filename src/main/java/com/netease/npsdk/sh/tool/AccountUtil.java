/*
 * Stores the SDK's login data in three places. A preferences file holds the last logged-in account
 * and its flags, and a second one holds guest credentials. A JSON file of previously used accounts
 * lives in the app's private directory. The getters and setters read or write single preference
 * keys, while recordAccount writes a whole snapshot of the current UserInfo session at once.
 * loadHistoryAccount reads the JSON file, drops entries with repeated account names and rebuilds
 * NPUserCenter's accountList from it. updateHistoryAccount, deleteAccount and deleteUserId edit a
 * caller's list in place, then rewrite the whole file through saveHistoryAccount, whose keys
 * loadHistoryAccount expects back.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于保存用户登录信息类
 */

public class AccountUtil {

    /**
     * Preferences file for the most recent login, holding username, type, uid, token, lastLogined,
     * expireat, ticket, account, avatar and the valid flag.
     */
    private static final String AUTO_LOGIN_ACCOUNT = "sp_nesh_auto_account";

    /**
     * Preferences file holding only the guest account's "name" and "pwd".
     */
    private static final String GUEST_LOGIN_ACCOUNT = "sp_nesh_guest_account";

    /**
     * Copies the current UserInfo session into the auto-login preferences, with flag stored as
     * lastLogined. apply() updates the in-memory values at once and writes to disk in the
     * background.
     */
    public static void recordAccount(Context context, boolean flag) {
        SharedPreferences spAuto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spAuto.edit();
        editor.putString("username", String.valueOf(UserInfo.getUserName()));
        editor.putInt("type", UserInfo.getLoginType());
        editor.putString("uid", String.valueOf(UserInfo.getUserId()));						// 记录用户的UID
        editor.putString("token", UserInfo.getSessionId());
        editor.putBoolean("lastLogined", flag);
        editor.putLong("expireat", UserInfo.getExpireAt());
        editor.putString("ticket", UserInfo.getTicket());
        editor.putString("account", UserInfo.getAccount());
        editor.putString("avatar", UserInfo.getAvatarUrl());
        editor.apply();
    }

    public static void setAccount(Context context, String value) {
        SharedPreferences spAuto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor spAutoEditor = spAuto.edit();
        spAutoEditor.putString("account", value);
        spAutoEditor.apply();
    }

    /**
     * Returns an empty string when no account has been saved.
     */
    public static String getAccount(Context context) {
        SharedPreferences spAuto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return spAuto.getString("account", "");
    }

    public static void setLoginFlag(Context context, boolean flag) {
        SharedPreferences spAuto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor spAutoEditor = spAuto.edit();
        spAutoEditor.putBoolean("lastLogined", flag);
        spAutoEditor.apply();
    }

    /**
     * Defaults to false when nothing has been recorded yet.
     */
    public static boolean getLoginFlag(Context context) {
        SharedPreferences spAuto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return spAuto.getBoolean("lastLogined", false);
    }

    /**
     * Returns 0 when no login type was recorded.
     */
    public static int getLoginType(Context context) {
        SharedPreferences spAuto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return spAuto.getInt("type", 0);
    }

    public static String getLoginUid(Context context) {
        SharedPreferences spAuto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return spAuto.getString("uid", "");
    }

    public static void setLoginToken(Context context, String value) {
        SharedPreferences spAuto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor spAutoEditor = spAuto.edit();
        spAutoEditor.putString("token", value);
        spAutoEditor.apply();
    }

    public static String getLoginToken(Context context) {
        SharedPreferences spAuto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return spAuto.getString("token", "");
    }

    public static void setTokenValid(Context context, boolean flag) {
        SharedPreferences spAuto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor spAutoEditor = spAuto.edit();
        spAutoEditor.putBoolean("valid", flag);
        spAutoEditor.apply();
    }

    /**
     * "valid" is written only by setTokenValid and not by recordAccount, so it keeps its old value
     * across new login snapshots.
     */
    public static boolean getTokenValid(Context context) {
        SharedPreferences spAuto = context.getSharedPreferences(AUTO_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return spAuto.getBoolean("valid", false);
    }

    /**
     * A guest counts as registered only while the stored name is non-empty; delGuestAccount writes
     * empty strings, so afterwards this returns false.
     */
    public static boolean isGuestRegistered(Context context) {
        SharedPreferences spGuest = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        if (spGuest.getString("name", "").equals("")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Overwrites any earlier guest name and password in a single apply().
     */
    public static void recordGuestAccount(Context context, String userName, String password) {
        SharedPreferences sp = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("name", userName);
        editor.putString("pwd", password);
        editor.apply();
    }

    public static String getGuestAccount(Context context) {
        SharedPreferences spGuest = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return spGuest.getString("name", "");
    }

    public static String getGuestPwd(Context context) {
        SharedPreferences spGuest = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        return spGuest.getString("pwd", "");
    }

    public static void delGuestAccount(Context context) {
        SharedPreferences spGuest = context.getSharedPreferences(GUEST_LOGIN_ACCOUNT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spGuest.edit();
        editor.putString("name", "");
        editor.putString("pwd", "");
        editor.apply();
    }

    /**
     * Private app directory that holds the account history file; getDir creates it when needed.
     */
    private static String USER_INFO_DIR_NAME = "neshusers";

    private static final String ACCOUNT_INFO_FILE_NAME = "neshhistoryaccounts.dat";

    /**
     * Top-level JSON key whose array holds one object per history account.
     */
    private static String HISTORY_ACCOUNT_KEY = "historyuser";

    /**
     * Keeps the first entry for each account name and deletes later ones in place, so accounts a,
     * b, a, c, b become a, b, c. After a removal, j is decremented so the element that shifted
     * into position j is also checked. Any exception, such as an entry without "account", stops
     * the scan and returns the array as cleaned so far.
     */
    private static JSONArray clearDuplicatedAccount(JSONArray input) {
        if (input == null || input.length() == 0) {
            return input;
        }
        try {
            for (int i = 0; i < input.length(); ++i) {
                String inputAccount = input.getJSONObject(i).getString("account");
                LogHelper.log("Check duplicated account #i:" + i + ", #account:" + inputAccount);
                for (int j = i + 1; j < input.length(); ++j) {
                    String comparedAccount = input.getJSONObject(j).getString("account");
                    LogHelper.log("Check duplicated account #j:" + j + ", #account:" + comparedAccount);
                    if (comparedAccount != null && inputAccount != null) {
                        if (comparedAccount.equals(inputAccount)) {
                            input.remove(j);
                            j--;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return input;
    }

    public static void loadHistoryAccount(Context context){
        LogHelper.log("Start load account record");
        String dir = context.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE).getAbsolutePath();
        File file = new File(dir);
        if (!file.exists()) {
            LogHelper.log("Dir not exist");
            file.mkdirs();
        }
        // Without a saved file the method returns before touching accountList, so the list keeps
        // its current contents.
        File recordFile = new File(dir, ACCOUNT_INFO_FILE_NAME);
        if (!recordFile.exists()) {
            LogHelper.log("File not exist");
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(recordFile);
            // Sizes the buffer from the file length, fills it with one read call and decodes it as
            // UTF-8.
            byte[] buf = new byte[(int)recordFile.length()];
            fis.read(buf);
            JSONObject jsonConfig = new JSONObject(new String(buf,"utf-8"));
            String accountRecord = new String(buf, "utf-8");
            LogHelper.log("Load #account info, #length:" + accountRecord.length());
            // A file without the historyuser key also leaves accountList untouched.
            if (jsonConfig.has(HISTORY_ACCOUNT_KEY)) {
                JSONArray oriJsonArray = (JSONArray)jsonConfig.get(HISTORY_ACCOUNT_KEY);

                // 去除重复的account
                JSONArray jsonArray = clearDuplicatedAccount(oriJsonArray);

                LogHelper.log("after clearDuplicatedAccount size: " + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    LogHelper.log("after clearDuplicatedAccount account " + i + " : " + jsonArray.getJSONObject(i).getString("account"));
                }

                //清空account List
                clearAccountRecord(NPUserCenter.instance().accountList);

                LogHelper.log("after clear accountList size : " + NPUserCenter.instance().accountList.size());
                for (int i = 0; i < NPUserCenter.instance().accountList.size(); i++) {
                    LogHelper.log("after clear account " + i + " : " + NPUserCenter.instance().accountList.get(i).getAccount());
                }

                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsoninfo=jsonArray.getJSONObject(i);
                        User user=new User();
                        // username, type, uid, token, login_time, expireat and account are
                        // required, and a missing one aborts the load. ticket and avatar use
                        // optString and become empty strings when absent.
                        user.setUserName(jsoninfo.getString("username"));
                        user.setType(jsoninfo.getInt("type"));
                        user.setUid(jsoninfo.getString("uid"));
                        user.setToken(jsoninfo.getString("token"));
                        user.setLastLoginTime(jsoninfo.getLong("login_time"));
                        user.setExpireAt(jsoninfo.getLong("expireat"));

                        user.setTicket(jsoninfo.optString("ticket"));
                        user.setAccount(jsoninfo.getString("account"));
                        user.setAvatarUrl(jsoninfo.optString("avatar"));

                        // Adding at index i appends, because the list was just cleared and i
                        // counts up from 0, so the file order is kept.
                        LogHelper.log("Check #i:" + i + ", #account:" + jsoninfo.getString("account"));
                        //存入account list
                        NPUserCenter.instance().accountList.add(i, user);
                    }
                }

                LogHelper.log("after add accountList size : " + NPUserCenter.instance().accountList.size());
                for (int i = 0; i < NPUserCenter.instance().accountList.size(); i++) {
                    LogHelper.log("after add account " + i + " : " + NPUserCenter.instance().accountList.get(i).getAccount());
                }

            }
        } catch (Throwable e) {
            // Any read or parse error is swallowed, so callers get no signal that loading failed.
            return;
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

    /**
     * Replaces the current user's entry with a fresh copy of the UserInfo session, placed by login
     * time, and then rewrites the history file. An entry matches when its uid parses to
     * UserInfo.getUserId(); a non-numeric uid throws NumberFormatException out of this method.
     * Only the first match is replaced, because the method returns right after saving. With no
     * match, a new entry is inserted the same way, and a null list changes nothing and writes no
     * file.
     */
    public static void updateHistoryAccount(Context context, List<User> localArray) {
        if (localArray != null) {
            int size = localArray.size();
            for (int i = 0; i < size; i++) {
                User curUser = localArray.get(i);
                String uid = curUser.getUid();
                //找到正确的要去除的account
                if (!TextUtils.isEmpty(uid) && UserInfo.getUserId() == Long.parseLong(uid)) {
                    //去除重复的account
                    localArray.remove(i);
                    // The insert position is computed after the old entry is removed, so the
                    // updated entry is not compared against its own earlier copy.
                    LogHelper.log("Check #i:" + i + ", #size:" + localArray.size());
                    //找到要插入的位置
                    int index = findInsertIndex(localArray, UserInfo.getLoginTime());
                    //修改info info取接口返回的数据  接口返回什么就存什么
                    User user=new User();
                    user.setUserName(String.valueOf(UserInfo.getUserName()));
                    user.setType(UserInfo.getLoginType());
                    user.setUid(String.valueOf(UserInfo.getUserId()));
                    user.setToken(UserInfo.getSessionId());
                    user.setLastLoginTime(UserInfo.getLoginTime());
                    user.setExpireAt(UserInfo.getExpireAt());

                    user.setTicket(UserInfo.getTicket());
                    user.setAccount(UserInfo.getAccount());
                    user.setAvatarUrl(UserInfo.getAvatarUrl());

                    LogHelper.log("Update #account:" + uid + ", #login time:" + UserInfo.getLoginTime());

                    //插入
                    localArray.add(index, user);
                    LogHelper.log("Check #index:" + index + ", #size:" + localArray.size());
                    saveHistoryAccount(context, localArray);
                    //退出
                    return;
                }
            }
            //找不到更新的数据就去插入
            //找到要插入的位置
            int index = findInsertIndex(localArray, UserInfo.getLoginTime());
            //修改info
            //取接口返回的数据
            User tmpUser=new User();
            // Reached only when no entry matched; the new entry gets the same UserInfo fields as
            // in the update branch.
            tmpUser.setUserName(String.valueOf(UserInfo.getUserName()));
            tmpUser.setType(UserInfo.getLoginType());
            tmpUser.setUid(String.valueOf(UserInfo.getUserId()));
            tmpUser.setToken(UserInfo.getSessionId());
            tmpUser.setLastLoginTime(UserInfo.getLoginTime());
            tmpUser.setExpireAt(UserInfo.getExpireAt());

            tmpUser.setTicket(UserInfo.getTicket());
            tmpUser.setAccount(UserInfo.getAccount());
            tmpUser.setAvatarUrl(UserInfo.getAvatarUrl());

            LogHelper.log("Add #account:" + tmpUser.getAccount());

            //插入
            localArray.add(index, tmpUser);
            saveHistoryAccount(context, localArray);
        }
    }

    /**
     * Counts how many leading entries have a later login time, assuming the list is sorted newest
     * first. The loop reads the element at index rather than at i, so once one entry is not newer
     * the index stops growing. For example, times 300, 200, 100 with loginTime 250 give index 1,
     * placing the entry between 300 and 200. An equal time is not counted, so the new entry goes
     * before entries with the same time, and a loginTime older than all entries returns size and
     * appends.
     */
    private static int findInsertIndex(List<User> localArray, long loginTime) {
        int index = 0;
        for (int i = 0; i < localArray.size(); ++i) {
            User info = localArray.get(index);
            if (loginTime < info.getLastLoginTime()) {
                ++index;
            }
        }
        return index;
    }

    private static void clearAccountRecord(List<User> accountList) {
        accountList.clear();
    }

    /**
     * Removes only the first entry whose account equals username, and rewrites the file even when
     * nothing matched. username must not be null because equals is called on it.
     */
    public static void deleteAccount(Context context, List<User> localArray, String username) {
        if (localArray != null) {
            for (int i = 0; i < localArray.size(); i++) {
                User user = localArray.get(i);
                String account = user.getAccount();
                //找到正确的要去除的account
                if (username.equals(account)) {
                    //去除该account
                    localArray.remove(i);
                    break;
                }
            }
            //保存
            saveHistoryAccount(context, localArray);
        }
    }

    /**
     * Works like deleteAccount but matches on uid, and userid must not be null.
     */
    public static void deleteUserId(Context context, List<User> localArray, String userid) {
        if (localArray != null) {
            for (int i = 0; i < localArray.size(); i++) {
                User user = localArray.get(i);
                String uid = user.getUid();
                //找到正确的要去除的account
                if (userid.equals(uid)) {
                    //去除该account
                    localArray.remove(i);

                    break;
                }
            }
            //保存
            saveHistoryAccount(context, localArray);
        }
    }

    /**
     * Rewrites the history file with one JSON object per user in list order, using the keys
     * loadHistoryAccount reads back; localArray must not be null. A user whose fields fail to
     * serialize is left out. File errors are only printed, so the caller cannot tell that a save
     * failed.
     */
    public static void saveHistoryAccount(Context context, List<User> localArray) {
        //历史记录存储到本地
        JSONArray accountRecordArray = new JSONArray();

        for(User user:localArray){
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("username",user.getUserName());
                jsonObject.put("type",user.getType());
                jsonObject.put("uid",user.getUid());
                jsonObject.put("token",user.getToken());
                jsonObject.put("login_time",user.getLastLoginTime());
                jsonObject.put("expireat",user.getExpireAt());
                jsonObject.put("ticket",user.getTicket());
                jsonObject.put("account",user.getAccount());
                jsonObject.put("avatar",user.getAvatarUrl());
                accountRecordArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put(HISTORY_ACCOUNT_KEY, accountRecordArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //形成相应的账号字符串
        String accountRecord = "";
        accountRecord = resultObject.toString();
        LogHelper.log("Save #account count=" + accountRecordArray.length() + ", #length=" + accountRecord.length());
        String dir = context.getDir(USER_INFO_DIR_NAME, Context.MODE_PRIVATE).getAbsolutePath();
        File file = new File(dir, ACCOUNT_INFO_FILE_NAME);

        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // append is false, so each save replaces the previous file contents entirely.
            fos = new FileOutputStream(file, false);
            fos.write(resultObject.toString().getBytes("utf-8"));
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
}
