/*
 * Turns telephony cell data, or the device's last known position, into a GPSLocation whose
 * coordinates are degrees scaled by 1,000,000 and held as long. Each reader gets its system
 * service through AndroidUtils.getApplicationContext, catches failures and returns null when
 * nothing is available, so callers must check for null. getLocation returns null unconditionally.
 */
package com.netease.npsdk.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

/**
 * 基站定位
 *
 */
public class LocationUtils {

	public static class GPSLocation {
		// 当前基站编号
		public int cellid;
		// 位置区域编码
		public int loc;
		// 纬度
		public long latitude;
		// 经度
		public long longitude;
	}

	public static GPSLocation getLocation() {
		return null;
	}

	public static GPSLocation CDMAGetLocation() {
		GPSLocation gpsLocation = null;

		// Get Ref to Telephony Cell Info
		final TelephonyManager tmgr = (TelephonyManager) AndroidUtils
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);

		CdmaCellLocation loc = null;
		try {
			// On a GSM phone getCellLocation returns a different type, so this cast throws and the
			// method returns null.
			loc = (CdmaCellLocation) tmgr.getCellLocation();
			if (loc != null) {
				gpsLocation = new GPSLocation();
				// For CDMA, cellid receives the network id and loc receives the base-station id.
				gpsLocation.cellid = loc.getNetworkId();
				gpsLocation.loc = loc.getBaseStationId(); // 当前基站编号
				// 基站坐标单位为 1/4 秒（1 度 = 14400），换算为 度 * 1000000
				gpsLocation.latitude = ((long) loc.getBaseStationLatitude() * 1000000) / 14400;
				gpsLocation.longitude = ((long) loc.getBaseStationLongitude() * 1000000) / 14400;
			}
		} catch (Exception e) {
		}

		return gpsLocation;
	}

	public static GPSLocation GSMGetLocation() {
		GPSLocation gpsLocation = null;
		GsmCellLocation gsmCellLocation = null;
		TelephonyManager tmgr = null;
		try {
			// Get Ref to Telephony Cell Info
			tmgr = (TelephonyManager) AndroidUtils.getApplicationContext()
					.getSystemService(Context.TELEPHONY_SERVICE);

			gsmCellLocation = (GsmCellLocation) tmgr.getCellLocation();
			if (gsmCellLocation != null) {
				gpsLocation = new GPSLocation();
				gpsLocation.cellid = gsmCellLocation.getCid(); // 获取基站识别码
				// Latitude and longitude stay 0 for GSM; only the cell identifiers are filled in.
				gpsLocation.loc = gsmCellLocation.getLac(); // 获取位置区域码
			}
		} catch (Throwable e) {
		}

		return gpsLocation;
	}

	/**
	 * 获取设备最近一次已知位置的经纬度坐标
	 */
	public static GPSLocation DeviceGetLocation() {
		GPSLocation gpsLocation = null;

		try {
			// 获取地理位置管理器
			LocationManager loctionManager = (LocationManager) AndroidUtils
					.getApplicationContext().getSystemService(
							Context.LOCATION_SERVICE);

			Criteria criteria = new Criteria();
			// 设置查找条件
			criteria.setAccuracy(Criteria.ACCURACY_COARSE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_HIGH);

			criteria.setSpeedRequired(false);

			// 选取最佳位置提供器并读取其最近一次已知位置
			String currentProvider = loctionManager.getBestProvider(criteria,
					true);
			// Only enabled providers are considered; any exception, such as a missing location
			// permission, is caught below and gives null.
			Location location = loctionManager
					.getLastKnownLocation(currentProvider);

			if (location != null) {
				gpsLocation = new GPSLocation();
				// The cast truncates toward zero; e.g. 30.5 degrees becomes 30500000.
				gpsLocation.longitude = (long) (location.getLongitude() * 1E6);
				gpsLocation.latitude = (long) (location.getLatitude() * 1E6);
			}
		} catch (Throwable e) {
			gpsLocation = null;
		}

		return gpsLocation;
	}
}
