/*
 * Persists one set of exit statistics as a single JSON object in the app's private files directory
 * and rebuilds it as a DataAcquisitionUtils.EventInfo. putExitInfo overwrites the file with the
 * given values, getExitInfo reads and parses it, and deleteExitInfo removes it, so a record
 * written in one run can be read back in a later run until it is deleted. The three methods share
 * only the file name and the JSON key constants. The user fields are stored as a nested JSON
 * object serialized to a string under the user-info key.
 */
package com.netease.npsdk.statistics;

import android.content.Context;

import com.netease.npsdk.statistics.stub.SUserInfo;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class ExitInfo {
    /**
     * Resolved against context.getFilesDir() by all three methods, so they always address the same
     * file.
     */
    private static final String EXIT_INFO_FILE_NAME = "exitinfo.dat";
    /**
     * The writer and the reader must use the same key strings; if a key is renamed, files written
     * with the old name read back with that field at its default.
     */
    private static String TIME_STAMP = "timestamp";
    private static String TYPE = "type";
    private static String DURING = "duration";
    private static String LAST_TIME = "lastTime";
    private static String ERROR = "error";
    private static String APP_START_DUR = "appstartsctivitydur";
    private static String USER_INFO = "userinfo";
    private static String USER_ID = "userid";
    private static String ROLE_ID = "roleid";
    private static String USER_LEVEL = "level";

    /**
     * Returns null when the file is absent or when reading or parsing throws. Any missing key
     * keeps its default of 0 or an empty string, and a file without the user-info key still yields
     * an EventInfo holding a freshly constructed SUserInfo.
     */
    public static DataAcquisitionUtils.EventInfo getExitInfo(Context context) {
        FileInputStream fin = null;
        DataAcquisitionUtils.EventInfo einfo = null;
        long timeStamp = 0;
        int type = 0;
        int duration = 0;
        int lastTime = 0;
        String error = "";
        int appStartActivityDur = 0;
        String rootPath = context.getFilesDir().getAbsolutePath();
        try {
            File dir = new File(rootPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(rootPath, EXIT_INFO_FILE_NAME);
            if (file.exists()) {
                fin = new FileInputStream(file);
                // The buffer is sized to the whole file length, so the JSON text is read in a
                // single call.
                byte[] buffer = new byte[(int) file.length()];
                fin.read(buffer);
                // Decoded as UTF-8, the same charset putExitInfo uses to encode it.
                JSONObject jsonObj = new JSONObject(new String(buffer, "utf-8"));
                LogHelper.log("getExitInfo:" + jsonObj.toString());
                if (jsonObj.has(TIME_STAMP)) {
                    timeStamp = jsonObj.getLong(TIME_STAMP);
                }
                if (jsonObj.has(TYPE)) {
                    type = jsonObj.getInt(TYPE);
                }
                if (jsonObj.has(DURING)) {
                    duration = jsonObj.getInt(DURING);
                }
                if (jsonObj.has(LAST_TIME)) {
                    lastTime = jsonObj.getInt(LAST_TIME);
                }
                if (jsonObj.has(ERROR)) {
                    error = jsonObj.getString(ERROR);
                }
                if (jsonObj.has(APP_START_DUR)) {
                    appStartActivityDur = jsonObj.getInt(APP_START_DUR);
                }
                SUserInfo userinfo = new SUserInfo();
                if (jsonObj.has(USER_INFO)) {
                    // The user info was stored as a string containing JSON, so it is fetched with
                    // getString and parsed a second time rather than read as a nested object.
                    JSONObject userObj = new JSONObject(jsonObj.getString(USER_INFO));
                    if (userObj.has(USER_ID)) {
                        userinfo.userid = userObj.getLong(USER_ID);
                    }
                    if (userObj.has(ROLE_ID)) {
                        userinfo.userRoleId = userObj.getString(ROLE_ID);
                    }
                    if (userObj.has(USER_LEVEL)) {
                        userinfo.userLevel = userObj.getString(USER_LEVEL);
                    }
                }
                einfo = new DataAcquisitionUtils.EventInfo(timeStamp, type, duration, lastTime, error, appStartActivityDur, userinfo);
            } else {
                LogHelper.log("exitinfo.data not exit");
            }
        } catch (Throwable th) {
            LogHelper.log("getExitInfo Throwable:" + th.getMessage());
            th.printStackTrace();
        } finally {
            // The stream is closed in finally so that it is released even when parsing fails
            // partway through.
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return einfo;
    }

    /**
     * Replaces the whole file with exactly these values. userinfo must be non-null because its
     * fields are read directly. Failures are only logged; if one happens before the output stream
     * opens, the earlier file content stays as it was.
     */
    public static void putExitInfo(Context context, long timeStamp, int type, int duration, int lastTime, String error, int appStartActivityDur, SUserInfo userinfo) {
        FileOutputStream fout = null;
        String rootPath = context.getFilesDir().getAbsolutePath();
        File file = new File(rootPath, EXIT_INFO_FILE_NAME);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(TIME_STAMP, timeStamp);
            jsonObj.put(TYPE, type);
            jsonObj.put(DURING, duration);
            jsonObj.put(LAST_TIME, lastTime);
            jsonObj.put(ERROR, error);
            jsonObj.put(APP_START_DUR, appStartActivityDur);
            JSONObject userObj = new JSONObject();
            userObj.put(USER_ID, userinfo.userid);
            userObj.put(ROLE_ID, userinfo.userRoleId);
            userObj.put(USER_LEVEL, userinfo.userLevel);
            // Stored as a string rather than as a nested object, which is why getExitInfo parses
            // it again.
            jsonObj.put(USER_INFO, userObj.toString());
            LogHelper.log("putExitInfo:" + jsonObj.toString());
            // Opening with append false truncates the file, so each call leaves only the latest
            // record.
            fout = new FileOutputStream(file, false);
            fout.write(jsonObj.toString().getBytes("utf-8"));
        } catch (Throwable th) {
            LogHelper.log("putExitInfo Throwable:" + th.getMessage());
            th.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns without error when there is no file to delete.
     */
    public static void deleteExitInfo(Context context) {
        String rootPath = context.getFilesDir().getAbsolutePath();
        File file = new File(rootPath, EXIT_INFO_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
    }
}
