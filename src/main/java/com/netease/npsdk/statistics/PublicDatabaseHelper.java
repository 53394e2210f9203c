package com.netease.npsdk.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 打开 getDatabasePath() 指定文件的数据库 (SQLiteOpenHelper 在旧版本上不能指定路径).
 * 读写共用同一个连接; getReadableDatabase 不经过子类的 getWritableDatabase.
 */
public abstract class PublicDatabaseHelper {
    private int version;
    private SQLiteDatabase database;

    /**
     * @param context 未使用, 数据库路径由 getDatabasePath() 给出
     * @param version 数据库版本
     */
    public PublicDatabaseHelper(Context context, int version) {
        this.version = version;
    }

    public abstract File getDatabasePath();

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public synchronized SQLiteDatabase getWritableDatabase() {
        return openDatabase();
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        return openDatabase();
    }

    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    private SQLiteDatabase openDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }
        File file = getDatabasePath();
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        int oldVersion = db.getVersion();
        if (oldVersion != version) {
            db.beginTransaction();
            try {
                if (oldVersion == 0) {
                    onCreate(db);
                } else {
                    onUpgrade(db, oldVersion, version);
                }
                db.setVersion(version);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        database = db;
        return db;
    }
}
