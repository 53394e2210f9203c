/*
 * Static wrapper around a single StatisticsDataBaseHelper that initDatabaseHelper creates. Until
 * it exists, every method returns its empty or -1 default. insertSessionTable adds one row that
 * merges event data with device, app, channel, network and user values. getUserEventDatas reads
 * the oldest 50 rows, and deleteUserEventById removes rows up to a given id, so a read followed by
 * a delete up to the batch's largest id clears that batch. Each access opens the helper and calls
 * close in finally, keeping its open count balanced.
 */
package com.netease.npsdk.statistics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.npsdk.statistics.stub.SUserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.ArrayList;

/**
 * 数据库工具类
 */
public class StatisticsDataBaseUtils {

	private static StatisticsDataBaseHelper mStatisticsDataBaseHelper;

	/**
	 * Only the first path is used; later calls are ignored once a helper exists.
	 */
	public static void initDatabaseHelper(String path) {
		if (mStatisticsDataBaseHelper == null) {
			mStatisticsDataBaseHelper = new StatisticsDataBaseHelper(path);
		}
	}

	/**
	 * 将事件写入appevent表
	 * 
	 * @return 插入记录的ID, 失败时为-1
	 */
	static synchronized long insertSessionTable(long eventTime, int eventType, int eventDuration, int startAddStringNum, String eventError, int appStartActivityDur, SUserInfo userInfo) {
		long i = -1;
		if (mStatisticsDataBaseHelper == null) {
			return i;
		}

		SQLiteDatabase db = null;
		try {
			// A null error is stored as an empty string.
			if (eventError == null) {
				eventError = "";
			}
			ContentValues contentValues = new ContentValues();
			contentValues.put("eventtype", eventType);
			contentValues.put("deviceId", AndroidUtils.getDeviceId());
			contentValues.put("appId", IUtils.getMiddleAppid());
			contentValues.put("appVersion", AndroidUtils.getVersion(AndroidUtils.getApplicationContext()));
			contentValues.put("channelId", IUtils.getMiddleChannelId());
			// A null userInfo throws here; the catch logs it and -1 is returned.
			contentValues.put("userId", userInfo.userid);
			contentValues.put("userRoleId", userInfo.userRoleId);
			contentValues.put("userLevel", userInfo.userLevel);
			contentValues.put("networktype", AndroidUtils.getNetWorkType());
			contentValues.put("timestamp", eventTime);
			contentValues.put("duration", eventDuration);
			contentValues.put("lasttime", startAddStringNum);
			contentValues.put("error", eventError);
			contentValues.put("appstartddur", appStartActivityDur);
			db = mStatisticsDataBaseHelper.getWritableDatabase();
			i = db.insert("appevent", null, contentValues);

			LogHelper.log("insert userTable id:" + i + ",  contentValues:" + contentValues.toString());
			AndroidUtils.log("【ChunkBuilder】insert userTable id:" + i + ",  contentValues:" + contentValues.toString());

		} catch (Throwable e) {
			AndroidUtils.log(e);
		} finally {
			// close is called only when an open handle was obtained, matching the helper's open
			// count.
			if (db != null)
				mStatisticsDataBaseHelper.close();
		}
		return i;
	}

	/**
	 * 从DB按_id顺序返回最多50条记录
	 * 
	 * @return 记录的数据集合
	 */
	public static synchronized ArrayList<APPEventDBData> getUserEventDatas() {
		ArrayList<APPEventDBData> dataList = new ArrayList<APPEventDBData>();
		if (mStatisticsDataBaseHelper == null) {
			return dataList;
		}
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = mStatisticsDataBaseHelper.getWritableDatabase();
			// Ordering by _id with limit "50" returns the oldest 50 rows at most. The column list
			// must keep the positions that APPEventDBData reads.
			cursor = db.query("appevent", StatisticDataBaseTableHelper.user_event_columns, null, null, null, null, "_id",
					"50");
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					APPEventDBData data = new APPEventDBData(cursor);
					dataList.add(data);
					cursor.moveToNext();
				}
			}
		} catch (Throwable e) {
			AndroidUtils.log(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				mStatisticsDataBaseHelper.close();
			}
		}

		return dataList;
	}

	/**
	 * 删除ID小于等于指定值的记录
	 * 
	 * @param eventID
	 *            : 上报信息时填入的最大ID
	 */
	static synchronized void deleteUserEventById(long eventID) {
		// A negative id, such as the -1 from an empty batch, deletes nothing.
		if (mStatisticsDataBaseHelper == null || eventID < 0) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = mStatisticsDataBaseHelper.getWritableDatabase();
			// With eventID 7, rows 1 to 7 go, and rows inserted later with id 8 or above stay for
			// the next batch.
			db.delete("appevent", "_id<=? ", new String[] { String.valueOf(eventID) });
		} catch (Throwable e) {
			AndroidUtils.log(e);
		} finally {
			if (db != null) {
				mStatisticsDataBaseHelper.close();
			}
		}
	}

	/**
	 * 手动关闭数据库
	 */
	public static void databaseCloseImmediate() {
		if (mStatisticsDataBaseHelper != null) {
			mStatisticsDataBaseHelper.closeImmediate();
		}
	}

	/**
	 * user event datas class
	 */
	public static class APPEventDBData {

		public long id = -1;

		public int eventtype;

		public long deviceId;

		public long appId;

		public String appVersion;

		public long channelId;

		public long userId;

		public String userRoleId;

		public String userLevel;

		public int networktype;

		public long timestamp;

		public long apptime;

		public int lasttime;

		public String error;

		public int appStartActivityDur;

		/**
		 * Reads by fixed positions 0 to 14, so the query's column order decides which value lands
		 * in which field.
		 */
		public APPEventDBData(Cursor cursor) {
			id = cursor.getLong(0);
			eventtype = cursor.getInt(1);
			deviceId = cursor.getLong(2);
			appId = cursor.getLong(3);
			appVersion = cursor.getString(4);
			channelId = cursor.getLong(5);
			userId = cursor.getLong(6);
			userRoleId = cursor.getString(7);
			userLevel = cursor.getString(8);
			networktype = cursor.getInt(9);
			timestamp = cursor.getLong(10);
			// StatisticUploader subtracts appStartActivityDur from this value to get a session-end
			// duration.
			apptime = cursor.getLong(11);
			lasttime = cursor.getInt(12);
			error = cursor.getString(13);
			appStartActivityDur = cursor.getInt(14);
		}
	}

	/**
	 * Public entry point to the package-private delete, used by StatisticUploader after a
	 * successful upload.
	 */
	public static void deleteUserEvent(long max_activity_id) {
		StatisticsDataBaseUtils.deleteUserEventById(max_activity_id);
	}
	
	/**
	 * 判断当前DB内是否还有可以上传的日志
	 * @return true 还有需要上传的日志 false 没有日志需要上传
	 */
	public static synchronized boolean hasEventData(){
		// Reads up to 50 full rows just to test for emptiness; a read error yields an empty list
		// and so false.
		ArrayList<APPEventDBData> userEventDatas = StatisticsDataBaseUtils.getUserEventDatas();

		boolean hasData = false;
	
		if(userEventDatas != null && userEventDatas.size() >0){
			hasData = true;
		}
		
		return hasData;
	}
}
