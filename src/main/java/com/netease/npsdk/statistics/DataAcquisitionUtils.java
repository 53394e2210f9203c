/*
 * Tracks how long the app is in active use and records session events (start, pause, resume,
 * login, logout, day change and exit) as rows through StatisticsDataBaseUtils, then uploads them
 * on a schedule. Public call* methods post command codes to NPSLooper with a delay, and run()
 * dispatches each code to its handler on the looper. Active time is measured against a paired
 * wall-clock and elapsed-realtime baseline held in static fields, and is persisted through
 * SharedPreferencesUtils by a 15-second tick that reschedules itself. init must run first because
 * it sets mContext, and every other method reads it. callOnExitEvent stores an exit record instead
 * of inserting it, and the next session start replays that record into the table.
 */
package com.netease.npsdk.statistics;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.SystemClock;

import com.netease.npsdk.statistics.stub.SUserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAcquisitionUtils implements LooperRunnable {
	public static final String TAG = "StatisticUtils";

	/*
	 * 状态-1表示失败0表示成功，1表示刚进入Activity ，2表示已经进入后台，3表示程序退出 4表示时间更新
	 */
	private static final int OK = 0;
	private static final int ERROR = -1;

	// 统计时，activity的回调
	private static final int ACTIVITY_ONCREATE = 0;
	private static final int ACTIVITY_RESUMED = 1;
	private static final int ACTIVITY_PAUSED = 2;
	private static final int ACTIVITY_EXIT = 3;
	private static final int SAVE_ACTIVITY_DURATION = 4;
	/**
	 * Looper command codes that run() dispatches on. They are separate from the event type numbers
	 * written to the table: 1 start, 2 login, 3 logout, 4 pause, 5 resume, 6 exit, and 7 and 8 for
	 * the day change.
	 */
	private static final int UPLOADER_DATA_EVENT = 5;

	private static final int PRE_UPLOADER_DATA_EVENT = 6;
	// userinfo数据事件
	private static final int USER_LOGIN = 7; // 用户登录的回调
	private static final int USER_LOGOUT = 8; // 用来登出的回调
	private static final int USER_UPDATE_USERINFO = 9; // 用来更新用户信息的回调

	private static KeyguardManager mKeyguardManager;

	private static DataAcquisitionUtils mInstance = null;
	private static Context mContext = null;
	/**
	 * Buffer of recent start and pause entries that isInsertDB checks, so that a resume can be
	 * matched against the event just before it.
	 */
	private static List<EventInfo> eventInfoList = new ArrayList<EventInfo>();
	/**
	 * 保存上一次统计信息的时间
	 */
	private static long lastSaveActivityTime = 0;
	/**
	 * Elapsed-realtime baseline paired with lastSaveActivityTime, so a wall-clock change cannot
	 * distort durations. A lastSaveActivityTime of -1 means timing is stopped after a pause, and 0
	 * means the next save only resets both baselines. Any other value is the wall-clock time of
	 * the last save.
	 */
	private static long lastSavaActivityRealTime = 0;
	/**
	 * activity活跃的时间
	 */
	private static ActivityTime mActivityTime = new ActivityTime();
	/**
	 * 15 s, the period of the save tick that callSaveDurationTime posts.
	 */
	private static final int CALL_SAVE_ACTIVITY_INTERVAL = 1000 * 15;


	/**
	 * Snapshot of one event with the same fields, in the same order, as insertSessionTable takes.
	 * The pause and exit records read back from storage are also EventInfo objects.
	 */
	public static class EventInfo {
		long timeStamp; // 时间戳
		int type; // 事件类型
		int duration; // 从安装起累计的活跃时长（单位：秒）
		int lastTime;// 距上一次事件的活跃时长（单位：秒）
		String error; // 错误信息
		int appStartActivityDur;// App启动时的累计活跃时长
		SUserInfo info;// 用户信息

		public EventInfo(long currTime, int eventType, int appActivityTime, int lastEventTime, String err,
				int appStartActivityTime, SUserInfo sinfo) {
			timeStamp = currTime;
			type = eventType;
			duration = appActivityTime;
			lastTime = lastEventTime;
			error = err;
			appStartActivityDur = appStartActivityTime;
			info = sinfo;
		}
	}

	private DataAcquisitionUtils(Context context) {
		mContext = context;
		mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		StatisticsDataBaseUtils.initDatabaseHelper(mContext.getFilesDir().toString());

		// 首先启动会有oncreate和resume的回调
		long currTime = System.currentTimeMillis();
		// Setting the baselines here means the active-time reads inside createNewSession add only
		// the time since this moment.
		lastSaveActivityTime = currTime;
		lastSavaActivityRealTime = SystemClock.elapsedRealtime();
		createNewSession(currTime);
		// Starts the save tick and, on the next line, the upload cycle. Both keep rescheduling
		// themselves until the looper quits.
		callSaveDurationTime();

		PreUploaderUserEvent();
		// 捕捉异常
		setUncaughtExceptionHandler();

	}

	public static void init(Context context) {
		// The looper is prepared before construction because the constructor already posts
		// commands to it.
		if (!NPSLooper.instance().hitTest()) {
			NPSLooper.instance().prepare(null);
		}
		if (mInstance == null) {
			mInstance = new DataAcquisitionUtils(context);
		}
	}

	/**
	 * 权衡是否插入DB
	 *
	 * @param currTime
	 *            当前事件记录的时间
	 * @param type
	 * @param appDur
	 *            从首次运行到现在用户活跃的时长
	 * @param lastTime
	 *            距上一次事件的活跃时长
	 * @param error
	 * @param appStartActivityTime
	 *            App启动时的累计活跃时长
	 * @return 是否需要插入DB
	 */
	public static boolean isInsertDB(long currTime, int type, int appDur, int lastTime, String error,
			int appStartActivityTime, SUserInfo info, boolean ignoreSdkError) {
		// Returns whether the caller should write the event. Pause events are held back and
		// written only when a later resume confirms them.
		int size = eventInfoList.size();
		switch (type) {
		// A session start clears the buffer, records itself and falls into the pause case, which
		// appends again and returns true.
		case 1:
			if (size != 0) {
				eventInfoList.clear();
			}
			eventInfoList.add(new EventInfo(currTime, type, appDur, lastTime, error, appStartActivityTime,
					info));
		case 4:
			eventInfoList.add(new EventInfo(currTime, type, appDur, lastTime, error, appStartActivityTime,
					info));
			break;

		// A resume that directly follows a start is treated as noise and dropped, and so is any
		// resume with no buffered event.
		case 5:
			// 匹配噪音
			if (size != 0) {
				if (eventInfoList.get(size - 1).type == 1) {
					eventInfoList.clear();
					return false;
				}
				if (eventInfoList.get(size - 1).type == 4) {
					// Example: a pause at t=10,000 ms and a resume at t=10,600 ms give 600 < 1000,
					// so the short gap is dropped and nothing is written.
					if (currTime - eventInfoList.get(size - 1).timeStamp < 1000) {
						eventInfoList.clear();
						return false;
					} else {
						/**
						 * activity从后台回到前台后，应该把原来的数据重新写入
						 */
						EventInfo eventInfo = SharedPreferencesUtils.getPauseEventInfo(mContext);
						if (eventInfo == null) {
							eventInfoList.clear();
							return false;
						} else {
							// The pause is older than one second, so the stored pause record is
							// written now, just before the resume that resumedAction writes.
							StatisticsDataBaseUtils.insertSessionTable(eventInfo.timeStamp, eventInfo.type,
									eventInfo.duration, eventInfo.lastTime, eventInfo.error,
									eventInfo.appStartActivityDur, eventInfo.info);
							// Example: with 40 s at the previous event, 100 s at the pause and 130
							// s at the resume, the pause row gets lastTime 60 and the resume row,
							// which reads this value again, gets 30.
							SharedPreferencesUtils.putLastEventActivityTime(mContext, eventInfo.duration);
							SharedPreferencesUtils.clearPauseEvent(mContext);
							eventInfoList.clear();
							break;
						}
					}
				} else {
					AndroidUtils.log("------------resume");
					return false;
				}
			} else {
				AndroidUtils.log("------------resume");
				return false;
			}
		// Exit, login, logout and day-change types reset the buffer and are always written.
		default:
			if (size != 0) {
				eventInfoList.clear();
			}
			break;
		}
		return true;
	}

	@Override
	public void run(int cmd, Object param) throws Throwable {
		switch (cmd) {
		case SAVE_ACTIVITY_DURATION:
			callSaveDurationTime();
			break;
		/**
		 * activity的事件回调
		 */
		case ACTIVITY_RESUMED:
			resumedAction((String) param);
			break;
		case ACTIVITY_PAUSED:
			pausedAction((String) param);
			break;
		case ACTIVITY_EXIT:
			exitAction();
			break;
		/**
		 * userinfo保存的回调
		 */
		case USER_LOGIN:
			if (param instanceof SUserInfo) {
				userLoginAction((SUserInfo) param);
			}
			break;
		case USER_LOGOUT:
			userLogoutAction();
			break;
		case USER_UPDATE_USERINFO:
			if (param instanceof SUserInfo) {
				updateUserinfo((SUserInfo) param);
			}
			break;
		/**
		 * 用来上传
		 */
		case UPLOADER_DATA_EVENT:
			StatisticUploader.upLoaderUserDate();
			break;
		case PRE_UPLOADER_DATA_EVENT:
			PreUploaderUserEvent();
			break;
		default:
			LogHelper.log("@@## req type:" + cmd);
			break;
		}
	}

	/**
	 * 程序退出后，统计一下退出信息
	 */
	private void exitAction() {
		long currTime = System.currentTimeMillis();
		// Reuses insetUser, so the exit row gets the same active-time fields as the other user
		// events.
		insetUser(6, null, currTime);
	}

	/**
	 * 登录完成后统计 userid level id
	 */
	private void userLoginAction(SUserInfo info) {
		//用来写入用户关键信息
		SUserInfo sUserInfo = new SUserInfo();
		// Only the id, level and role are copied into a fresh object before it is persisted.
		sUserInfo.userid = info.userid;
		sUserInfo.userLevel = info.userLevel;
		sUserInfo.userRoleId = info.userRoleId;
		SharedPreferencesUtils.putUserinfo(mContext, sUserInfo);

		//统计登录数据
		long currTime = System.currentTimeMillis();
		// The user info is stored first so that insetUser reads it and the login row carries the
		// new user.
		insetUser(2, null, currTime);
	}

	/**
	 * 用户登出时
	 */
	private void userLogoutAction() {
		long currTime = System.currentTimeMillis();
		// The logout row is written before the stored user info is blanked, so it still names the
		// user who logged out.
		insetUser(3, null, currTime);
		SUserInfo sUserInfo = new SUserInfo();
		SharedPreferencesUtils.putUserinfo(mContext, sUserInfo);
	}

	/**
	 * 用户升级后
	 */
	public void updateUserinfo(SUserInfo info) {
		// 用来修改用户级别和等级
		SUserInfo sUserInfo = SharedPreferencesUtils.getUserinfo(mContext);
		// Keeps the stored userid and replaces only level and role. No event row is written.
		sUserInfo.userLevel = info.userLevel;
		sUserInfo.userRoleId = info.userRoleId;
		SharedPreferencesUtils.putUserinfo(mContext, sUserInfo);
	}

	private void pausedAction(String actName) {
		boolean isInkeyGurad = mKeyguardManager.inKeyguardRestrictedInputMode();
		// 进入后台或其他页面，结束计时
		long currTime = System.currentTimeMillis();
		long currRealTime = SystemClock.elapsedRealtime();
		// Active time is saved up to this instant before it is read, so the pause row includes the
		// last stretch of use.
		saveDurationTime(currTime, currRealTime);

		int appActivityTime = getAppActivityTimeFromInstalled(mContext.getFilesDir());
		int lastEventTime = SharedPreferencesUtils.getLastEventActivityTime(mContext);
		int fromStartActivityTime = SharedPreferencesUtils.getFromAppStartActivityTime(mContext);
		SUserInfo info = SharedPreferencesUtils.getUserinfo(mContext);
		// 先将数据写到临时集合里，如果isInsert为true，那么再把数据写到SharedPreferences中，反之，则不写
		if (isInsertDB(currTime, 4, appActivityTime, appActivityTime - lastEventTime, "",
				fromStartActivityTime, info, isInkeyGurad)) {
			// The pause is kept in preferences rather than the table, so that isInsertDB can
			// replay it when the next resume arrives.
			SharedPreferencesUtils.putPauseEventInfo(mContext, currTime, 4, appActivityTime,
					appActivityTime - lastEventTime, "", fromStartActivityTime, info);
		}
		// The sentinel -1 stops the tick and the active-time reads from counting time spent in the
		// background.
		lastSaveActivityTime = -1;
	}

	/**
	 * 重新进入到页面，也是计时开始时
	 *
	 * @param actName
	 */
	private synchronized void resumedAction(String actName) {
		boolean isInkeyGurad = mKeyguardManager.inKeyguardRestrictedInputMode();
		// 重新开始计时
		long currTime = System.currentTimeMillis();
		long currRealTime = SystemClock.elapsedRealtime();
		// Resetting to 0 makes saveDurationTime only move the baselines, so time in the background
		// is not counted. For example, 300 s paused adds nothing.
		lastSaveActivityTime = 0;
		saveDurationTime(currTime, currRealTime);

		int appActivityTime = getAppActivityTimeFromInstalled(mContext.getFilesDir());
		int lastEventTime = SharedPreferencesUtils.getLastEventActivityTime(mContext);
		int fromStartActivityTime = SharedPreferencesUtils.getFromAppStartActivityTime(mContext);
		SUserInfo info = SharedPreferencesUtils.getUserinfo(mContext);
		// isInsertDB可能已更新上一次事件时间，插入前重新读取
		if (isInsertDB(currTime, 5, appActivityTime, appActivityTime - lastEventTime, "", fromStartActivityTime,
				info, isInkeyGurad)) {

			int activityTime = SharedPreferencesUtils.getLastEventActivityTime(mContext);
			StatisticsDataBaseUtils.insertSessionTable(currTime, 5, appActivityTime, appActivityTime - activityTime,
					"", fromStartActivityTime, info);
			SharedPreferencesUtils.putLastEventActivityTime(mContext, appActivityTime);
		}

	}

	/**
	 * 补记上次的退出事件并开始新的会话
	 *
	 * @param currTime
	 * @return 新的会话key
	 */
	private synchronized String createNewSession(long currTime) {
		// if exit存在
		String oldKey = SharedPreferencesUtils.getSessionKey(mContext);
		SUserInfo info = SharedPreferencesUtils.getUserinfo(mContext);
		// A stored key means an earlier session ran. Its saved exit record, if any, is written one
		// millisecond after its own timestamp.
		if (oldKey != null) {
			EventInfo eventInfo = ExitInfo.getExitInfo(mContext);
			if (eventInfo != null && isInsertDB(eventInfo.timeStamp + 1, eventInfo.type, eventInfo.duration,
					eventInfo.lastTime, eventInfo.error, eventInfo.appStartActivityDur, eventInfo.info,
					false)) {
				StatisticsDataBaseUtils.insertSessionTable(eventInfo.timeStamp + 1, eventInfo.type,
						eventInfo.duration, eventInfo.lastTime, eventInfo.error, eventInfo.appStartActivityDur,
						eventInfo.info);
				SharedPreferencesUtils.putLastEventActivityTime(mContext, eventInfo.duration);
				// The exit record and any pending pause are removed so that a later start cannot
				// replay them again.
				ExitInfo.deleteExitInfo(mContext);
				SharedPreferencesUtils.clearPauseEvent(mContext);
			}
		}

		ActivityTime activityDur = SharedPreferencesUtils.getAppDur(mContext);
		int activeTime = getAppActivityTimeFromInstalled(mContext.getFilesDir());
		// A random UUID with the hyphens removed, which gives 32 hex characters.
		String key = UUID.randomUUID().toString().replace("-", "");
		// 首次启动，我们把时间初始化为0
		if (isInsertDB(currTime, 1, activeTime, 0, "", activityDur.activityTime, info, false)) {
			SharedPreferencesUtils.putFromAppStartActivityTime(mContext, activityDur.activityTime);
			StatisticsDataBaseUtils.insertSessionTable(currTime, 1, activeTime, 0, "",
					activityDur.activityTime, info);
			SharedPreferencesUtils.putLastEventActivityTime(mContext, activeTime);
			SharedPreferencesUtils.putSessionKey(mContext, key);
		}
		return key;
	}

	public static DataAcquisitionUtils getInstance() {
		return mInstance;
	}

	/**
	 * 用来保存界面活跃的时间
	 */
	public final static synchronized void saveDurationTime(long currTime, long currRealTime) {
		if (lastSaveActivityTime != -1) {
			try {
				if (lastSaveActivityTime != 0) {
					// A zero in-memory total is reloaded from preferences, which covers a fresh
					// process.
					if (mActivityTime.activityTime == 0) {
						mActivityTime = SharedPreferencesUtils.getAppDur(mContext);
					}
					isNewDays(lastSaveActivityTime, currTime);

					// The cast to int happens before the division. For example, 15,400 ms becomes
					// 15 s, and because the baseline moves to currRealTime the 400 ms remainder is
					// dropped.
					mActivityTime.activityTime = mActivityTime.activityTime
							+ (int) (currRealTime - lastSavaActivityRealTime) / 1000;
					mActivityTime.saveStamp = currTime;
					SharedPreferencesUtils.putAppDur(mContext, mActivityTime);
					lastSaveActivityTime = currTime;
					lastSavaActivityRealTime = currRealTime;

				} else {
					// In the 0 state, fresh clock readings become the baselines instead of the
					// arguments.
					lastSaveActivityTime = System.currentTimeMillis();
					lastSavaActivityRealTime = SystemClock.elapsedRealtime();
				}
			} catch (Throwable e) {
				AndroidUtils.log(e);
			}
		}
	}

	/**
	 * 统计时间
	 */
	public final void callSaveDurationTime() {
		final long currTime = System.currentTimeMillis();
		final long currRealTime = SystemClock.elapsedRealtime();
		DataAcquisitionUtils.saveDurationTime(currTime, currRealTime);

		// run() handles this command by calling this method again, which repeats the save every 15
		// s until the looper quits.
		NPSLooper.instance().invoke(this, SAVE_ACTIVITY_DURATION, null,
				CALL_SAVE_ACTIVITY_INTERVAL);
	}

	public final static synchronized int getAppActivityTimeFromInstalled(File filesDir) {
		// Returns the persisted total unchanged while timing is stopped or reset. Otherwise it
		// adds the whole seconds since the baseline, moves both baselines and persists the result.
		ActivityTime appDur = SharedPreferencesUtils.getAppDur(mContext);
		if (lastSaveActivityTime != 0 && lastSaveActivityTime != -1) {
			long currTime = System.currentTimeMillis();
			long currRealTime = SystemClock.elapsedRealtime();
			appDur.activityTime = appDur.activityTime
					+ (int) (currRealTime - lastSavaActivityRealTime) / 1000;
			appDur.saveStamp = currTime;
			lastSaveActivityTime = currTime;
			lastSavaActivityRealTime = currRealTime;
			DataAcquisitionUtils.isNewDays(lastSaveActivityTime, currTime);
			SharedPreferencesUtils.putAppDur(mContext, appDur);
			mActivityTime.activityTime = appDur.activityTime;
			mActivityTime.saveStamp = appDur.saveStamp;
		}
		return appDur.activityTime;
	}

	public void setUncaughtExceptionHandler() {
		Thread.setDefaultUncaughtExceptionHandler(new StatistUncaughtExceptionHandler(9));
	}

	/**
	 * 统计对应的用户事件, 并且将事件插入数据库中
	 */
	public synchronized static void insetUser(int eventType, String errInfo, long currTime) {
		// Reads the total, the value at the last written event and the value at session start,
		// then writes the row and advances the last-event marker.
		int appActivityTime = getAppActivityTimeFromInstalled(mContext.getFilesDir());
		int lastEventTime = SharedPreferencesUtils.getLastEventActivityTime(mContext);
		int fromStartActivityTime = SharedPreferencesUtils.getFromAppStartActivityTime(mContext);
		SUserInfo info = SharedPreferencesUtils.getUserinfo(mContext);

		if (isInsertDB(currTime, eventType, appActivityTime,
				appActivityTime - lastEventTime, errInfo, fromStartActivityTime, info, false)) {
			StatisticsDataBaseUtils.insertSessionTable(currTime, eventType, appActivityTime,
					appActivityTime - lastEventTime, errInfo, fromStartActivityTime, info);
			SharedPreferencesUtils.putLastEventActivityTime(mContext, appActivityTime);
		}
	}

	public static void isNewDays(long lastTime, long currTime) {
		if (lastTime > 0) {
			final long DAY_STAMP = 24 * 60 * 60 * 1000;
			// Local day number = (ms + zone offset) / 86,400,000. For example, in UTC+8 the times
			// 23:59 and 00:01 on the next day give different numbers, so type 7 is stamped at
			// lastTime and type 8 at currTime.
			long lastDays = (TimeZone.getDefault().getOffset(lastTime) + lastTime) / DAY_STAMP;
			long currDays = (TimeZone.getDefault().getOffset(currTime) + currTime) / DAY_STAMP;
			if (currDays != lastDays && lastDays != 0 && currDays != 0) {
				// The nested isNewDays call made through insetUser compares equal times, so it
				// records nothing further.
				insetUser(7, "", lastTime);
				insetUser(8, "", currTime);
			}
		}
	}

	/************************************************************
	 * 以下数据用来上传实时信息
	 ****************************************************************/

	/**
	 * 该方法延迟上传数据
	 */
	public void callUpLoaderUserEvent() {
		// run() handles this command by calling StatisticUploader.upLoaderUserDate one second
		// later.
		NPSLooper.instance().invoke(this, UPLOADER_DATA_EVENT, null, 1000);
	}

	/**
	 * activity的创建时间
	 */
	public void callOnCreateEvent() {
		NPSLooper.instance().invoke(this, ACTIVITY_ONCREATE, null, 1000);
	}

	public void callOnResumeEvent() {
		NPSLooper.instance().invoke(this, ACTIVITY_RESUMED, null, 1000);
	}

	public void callOnPauseEvent() {
		NPSLooper.instance().invoke(this, ACTIVITY_PAUSED, null, 1000);
	}

	public void callUserLoginEvent(Object tmpInfo) {
		// Only String payloads are parsed as JSON. Missing keys leave the defaults, and malformed
		// JSON or a non-numeric userid prints a stack trace and posts nothing.
		if (tmpInfo instanceof String) {
			try {
				JSONObject obj = new JSONObject((String) tmpInfo);
				SUserInfo sUserInfo = new SUserInfo();
				if (obj.has("userid")) {
					sUserInfo.userid = obj.getLong("userid");
				}
				if (obj.has("userLevel")) {
					sUserInfo.userLevel = obj.getString("userLevel");
				}
				if (obj.has("userRoleId")) {
					sUserInfo.userRoleId = obj.getString("userRoleId");
				}
				NPSLooper.instance().invoke(this, USER_LOGIN, sUserInfo, 1000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void callUserLogoutEvent() {
		NPSLooper.instance().invoke(this, USER_LOGOUT, null, 1000);
	}

	/**
	 * Parsed the same way as a login, but updateUserinfo applies only the level and role.
	 */
	public void callUpdateUserinfoEvent(Object tmpObj) {
		if (tmpObj instanceof String) {
			try {
				JSONObject obj = new JSONObject((String) tmpObj);
				SUserInfo sUserInfo = new SUserInfo();
				if (obj.has("userid")) {
					sUserInfo.userid = obj.getLong("userid");
				}
				if (obj.has("userLevel")) {
					sUserInfo.userLevel = obj.getString("userLevel");
				}
				if (obj.has("userRoleId")) {
					sUserInfo.userRoleId = obj.getString("userRoleId");
				}
				NPSLooper.instance().invoke(this, USER_UPDATE_USERINFO, sUserInfo,
						1000);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 数据上传
	 */
	public void PreUploaderUserEvent() {
		// Uploads after one second, then queues this method again after 60 s, which forms the
		// recurring upload check.
		callUpLoaderUserEvent();
		// 1min后检测上传动作
		NPSLooper.instance().invoke(this, PRE_UPLOADER_DATA_EVENT, null, 60000);
	}

	/**
	 * 退出时的处理
	 */
	public void callOnExitEvent() {
		// Runs on the caller's thread. It saves active time and stores the exit as a record that
		// createNewSession replays at the next init.
		long currTime = System.currentTimeMillis();
		long currRealTime = SystemClock.elapsedRealtime();
		saveDurationTime(currTime, currRealTime);
		int appActivityTime = getAppActivityTimeFromInstalled(mContext.getFilesDir());
		int lastEventTime = SharedPreferencesUtils.getLastEventActivityTime(mContext);
		int fromStartActivityTime = SharedPreferencesUtils.getFromAppStartActivityTime(mContext);
		SUserInfo info = SharedPreferencesUtils.getUserinfo(mContext);

		ExitInfo.putExitInfo(mContext, currTime, 6, appActivityTime, appActivityTime
				- lastEventTime, "", fromStartActivityTime, info);
		// Quitting stops both the save tick and the upload loop. Clearing the instance lets the
		// next init build a new session.
		NPSLooper.instance().quit();
		mInstance = null;
	}

}
