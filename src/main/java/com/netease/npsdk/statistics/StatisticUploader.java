/*
 * Packs stored app events into a string-table chunk and an event chunk, letting only one batch be
 * in flight at a time. uplaoderEventsData reads rows through StatisticsDataBaseUtils, feeds both
 * builders, ends them, and keeps the largest row id it saw. uploaderedFinish then clears the
 * in-flight flag and, on success, deletes every row up to that id. Both calls share the static
 * flag and id under the class lock, so each accepted batch should later be ended by exactly one
 * uploaderedFinish call.
 */
package com.netease.npsdk.statistics;

import com.netease.npsdk.statistics.chunk.AppEventChunkBuilder;
import com.netease.npsdk.statistics.chunk.StringTableChunkBuilder;

import java.util.ArrayList;

public class StatisticUploader {

	private static long maxActivityActionEventID = 0;

	private static boolean isUploadered = false;

	/**
	 * Returns false at once while an earlier batch still waits for uploaderedFinish.
	 */
	public static synchronized boolean uplaoderEventsData(StringTableChunkBuilder stringChunk, AppEventChunkBuilder appEventChunk) {
		boolean result = false;
		if (isUploadered) {
			return false;
		} else {
			maxActivityActionEventID = -1;
			isUploadered = true;

			// Rows with ids 3 to 7 give 7, so the result is true; an empty table gives -1, so the
			// flag is cleared for a retry. Both builders are ended in either case.
			result = (maxActivityActionEventID = addUserEventChunk(stringChunk, appEventChunk)) > 0;
			stringChunk.endAddString();
			appEventChunk.endAddUserEvent();
			if (!result) {
				isUploadered = false;
			}
		}
		return result;
	}
	
	/**
	 * 将DB中的事件写入chunk
	 * 
	 * @return 返回最大值actionEventId
	 */
	private static long addUserEventChunk(StringTableChunkBuilder stringChunk, AppEventChunkBuilder appEventChunk) {
		// Starts at -1 so that an empty batch returns -1, which deleteUserEventById ignores.
		long max = -1;
		ArrayList<StatisticsDataBaseUtils.APPEventDBData> datas = StatisticsDataBaseUtils.getUserEventDatas();
		StatisticsDataBaseUtils.APPEventDBData data;
		int size = datas.size();
		int duration;
		for (int i = 0; i < size; i++) {
			data = datas.get(i);
			
			// For other types: with apptime 5000 and appStartActivityDur 1200, duration is 3800,
			// cast to int.
			if(data.eventtype == 1){
				//session start duration=0
				duration = 0;
			}else{
				//session end duration
				duration = (int)(data.apptime - data.appStartActivityDur);
			}
			
			// The stored lasttime value is sent as the string number; for type 9 it is replaced by
			// what addString returns for the error text.
			int startAddStringNum = data.lasttime;
			// crash event: error text goes into the string table
			if (data.eventtype == 9) {
				startAddStringNum = stringChunk.addString(data.error);
			}

			appEventChunk.addUserEvent(data.eventtype, data.deviceId, data.appId, data.appVersion, data.channelId, data.userId, data.userRoleId, data.userLevel, data.networktype, data.timestamp,
							startAddStringNum, duration);
			if (max < data.id)
				max = data.id;
		}
		return max;
	}

	/**
	 * 调用DB数据 chunk编码并上传
	 */
	public static void upLoaderUserDate() {
		APaymentUserEventUploaderCommon.instance().upload();
	}

	/**
	 * 上传完成之后的回调
	 * @param result true 上传成功 false 上传失败
	 */
	public static synchronized void uploaderedFinish(boolean result) {
		// The flag is cleared even on failure; the rows stay in the table and go out again with
		// the next batch.
		isUploadered = false;
		if (result) {
			StatisticsDataBaseUtils.deleteUserEvent(maxActivityActionEventID);
		}
		maxActivityActionEventID = -1;
	}
	
	/**
	 * 判断当前数据库内是否还有需要上传的日志文件
	 * @return true 还有需要上传的日志 false 没有日志需要上传
	 */
	public static boolean hasEventData(){
		return StatisticsDataBaseUtils.hasEventData();
	}
}
