/*
 * Stores the appevent table in ae_database.db under a caller-given root directory, at schema
 * version 1 with no upgrade steps. getWritableDatabase counts opens and makes sure the table
 * exists. close only closes the underlying database when that count drops back to zero, so nested
 * users share one connection. closeImmediate closes it regardless of the count.
 */
package com.netease.npsdk.statistics;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.netease.npsdk.utils.AndroidUtils;

import java.io.File;

/**
 * 数据库管理类
 */
public class StatisticsDataBaseHelper extends PublicDatabaseHelper {

	private String rootPath;

	private static final String DATABASE_NAME = "ae_database.db";

	private static final int versionDB = 1;

	private int openCount = 0;

	private boolean isAppEventTableCreat = false;
	
	/**
	 * Also run on every open where the existence check fails, not only in onCreate.
	 */
	private static final String AppEventTabel = "CREATE TABLE  appevent (_id INTEGER PRIMARY KEY autoincrement, eventtype INTEGER, deviceId TEXT, appId TEXT, appVersion INTEGER, channelId TEXT, userId LONG, userRoleId TEXT, userLevel INTEGER, networktype INTEGER, timestamp LONG, duration LONG, lasttime INTEGER, error TEXT, appstartddur INTEGER)";

	/**
	 * @param root
	 *            root Path
	 */
	public StatisticsDataBaseHelper(String root) {
		super(null, versionDB);
		rootPath = root;
	}

	@Override
	public File getDatabasePath() {
		return new File(rootPath, DATABASE_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL(AppEventTabel);
		} catch (SQLException e) {
			AndroidUtils.log(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// Every call must be matched by one close() for the count to return to zero.
		openCount++;
		SQLiteDatabase db = super.getWritableDatabase();
		if(db == null){
			AndroidUtils.log("statistics:get database null");
		}
		checkTableCreate(db);
		return db;
	}

	private void checkTableCreate(SQLiteDatabase db) {
		// Caches a positive result, so sqlite_master is queried only until the table has been seen
		// once.
		if(!isAppEventTableCreat){
			isAppEventTableCreat = tabIsExist(db,"appevent");
			if(!isAppEventTableCreat){
				db.execSQL(AppEventTabel);
			}
		}
	}

	@Override
	public void close() {
		openCount--;
		// Clamping keeps extra close() calls from pushing the count below zero, which would stop
		// later closes from ever reaching zero.
		if (openCount < 0) {
			openCount = 0;
		}
		if (openCount == 0) {
			super.close();
		}
	}

	public void closeImmediate() {
		// Leaves openCount unchanged.
		super.close();
	}

	public boolean tabIsExist(SQLiteDatabase db,String tab) {
		boolean result = false;
		Cursor cursor = null;
		if (tab == null) {
			return false;
		}
		try {
			// Checks through a readable handle from this helper rather than the db argument; any
			// exception makes the result false.
			SQLiteDatabase sqlitedb = this.getReadableDatabase();
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
			cursor = sqlitedb.rawQuery(sql, new String[] { tab.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
