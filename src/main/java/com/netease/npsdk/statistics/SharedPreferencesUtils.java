package com.netease.npsdk.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.npsdk.statistics.stub.SUserInfo;

/**
 * 统计用的 SharedPreferences 存取
 */
public class SharedPreferencesUtils {
    private static final String PREFS_NAME = "npsdk_statistics";

    private static final String USER_ID = "userid";
    private static final String USER_ROLE_ID = "userRoleId";
    private static final String USER_LEVEL = "userLevel";
    private static final String LAST_EVENT_ACTIVITY_TIME = "lastEventActivityTime";
    private static final String FROM_APP_START_ACTIVITY_TIME = "fromAppStartActivityTime";
    private static final String APP_DUR = "appDur";
    private static final String APP_DUR_SAVE_STAMP = "appDurSaveStamp";
    private static final String SESSION_KEY = "sessionKey";

    // 暂停事件单独存放, 回到前台时再写入数据库
    private static final String PAUSE_PREFS_NAME = "npsdk_statistics_pause";
    private static final String PAUSE_TIME_STAMP = "pauseTimeStamp";
    private static final String PAUSE_TYPE = "pauseType";
    private static final String PAUSE_DURATION = "pauseDuration";
    private static final String PAUSE_LAST_TIME = "pauseLastTime";
    private static final String PAUSE_ERROR = "pauseError";
    private static final String PAUSE_APP_START_DUR = "pauseAppStartDur";
    private static final String PAUSE_USER_ID = "pauseUserid";
    private static final String PAUSE_USER_ROLE_ID = "pauseUserRoleId";
    private static final String PAUSE_USER_LEVEL = "pauseUserLevel";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPausePrefs(Context context) {
        return context.getSharedPreferences(PAUSE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SUserInfo getUserinfo(Context context) {
        SharedPreferences sp = getPrefs(context);
        SUserInfo info = new SUserInfo();
        info.userid = sp.getLong(USER_ID, info.userid);
        info.userRoleId = sp.getString(USER_ROLE_ID, info.userRoleId);
        info.userLevel = sp.getString(USER_LEVEL, info.userLevel);
        return info;
    }

    public static void putUserinfo(Context context, SUserInfo info) {
        getPrefs(context).edit()
                .putLong(USER_ID, info.userid)
                .putString(USER_ROLE_ID, info.userRoleId)
                .putString(USER_LEVEL, info.userLevel)
                .commit();
    }

    public static int getLastEventActivityTime(Context context) {
        return getPrefs(context).getInt(LAST_EVENT_ACTIVITY_TIME, 0);
    }

    public static void putLastEventActivityTime(Context context, int time) {
        getPrefs(context).edit().putInt(LAST_EVENT_ACTIVITY_TIME, time).commit();
    }

    public static int getFromAppStartActivityTime(Context context) {
        return getPrefs(context).getInt(FROM_APP_START_ACTIVITY_TIME, 0);
    }

    public static void putFromAppStartActivityTime(Context context, int time) {
        getPrefs(context).edit().putInt(FROM_APP_START_ACTIVITY_TIME, time).commit();
    }

    public static ActivityTime getAppDur(Context context) {
        SharedPreferences sp = getPrefs(context);
        ActivityTime activityTime = new ActivityTime();
        activityTime.activityTime = sp.getInt(APP_DUR, 0);
        activityTime.saveStamp = sp.getLong(APP_DUR_SAVE_STAMP, 0);
        return activityTime;
    }

    public static void putAppDur(Context context, ActivityTime activityTime) {
        getPrefs(context).edit()
                .putInt(APP_DUR, activityTime.activityTime)
                .putLong(APP_DUR_SAVE_STAMP, activityTime.saveStamp)
                .commit();
    }

    public static void putPauseEventInfo(Context context, long timeStamp, int type, int duration, int lastTime,
                                         String error, int appStartActivityDur, SUserInfo info) {
        getPausePrefs(context).edit()
                .putLong(PAUSE_TIME_STAMP, timeStamp)
                .putInt(PAUSE_TYPE, type)
                .putInt(PAUSE_DURATION, duration)
                .putInt(PAUSE_LAST_TIME, lastTime)
                .putString(PAUSE_ERROR, error)
                .putInt(PAUSE_APP_START_DUR, appStartActivityDur)
                .putLong(PAUSE_USER_ID, info.userid)
                .putString(PAUSE_USER_ROLE_ID, info.userRoleId)
                .putString(PAUSE_USER_LEVEL, info.userLevel)
                .commit();
    }

    /**
     * @return 保存的暂停事件, 没有时为 null
     */
    public static DataAcquisitionUtils.EventInfo getPauseEventInfo(Context context) {
        SharedPreferences sp = getPausePrefs(context);
        if (!sp.contains(PAUSE_TIME_STAMP)) {
            return null;
        }
        SUserInfo info = new SUserInfo();
        info.userid = sp.getLong(PAUSE_USER_ID, info.userid);
        info.userRoleId = sp.getString(PAUSE_USER_ROLE_ID, info.userRoleId);
        info.userLevel = sp.getString(PAUSE_USER_LEVEL, info.userLevel);
        return new DataAcquisitionUtils.EventInfo(sp.getLong(PAUSE_TIME_STAMP, 0), sp.getInt(PAUSE_TYPE, 0),
                sp.getInt(PAUSE_DURATION, 0), sp.getInt(PAUSE_LAST_TIME, 0), sp.getString(PAUSE_ERROR, ""),
                sp.getInt(PAUSE_APP_START_DUR, 0), info);
    }

    public static void clearPauseEvent(Context context) {
        getPausePrefs(context).edit().clear().commit();
    }

    /**
     * @return 当前会话的 key, 没有时为 null
     */
    public static String getSessionKey(Context context) {
        return getPrefs(context).getString(SESSION_KEY, null);
    }

    public static void putSessionKey(Context context, String key) {
        getPrefs(context).edit().putString(SESSION_KEY, key).commit();
    }
}
