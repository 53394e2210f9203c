package com.netease.npsdk.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.netease.npsdk.utils.LogHelper;

/**
 * Description：设备信息, init 时读取并缓存
 */
public class DeviceInfo {
    private static String packageName = "";
    private static String imei = "";
    private static String macAddress = "";
    private static String model = "";
    private static String manufacturer = "";
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static long memory = 0L;
    private static int androidVersion = 0;

    public static void init(Context context) {
        packageName = context.getPackageName();
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        androidVersion = Build.VERSION.SDK_INT;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        memory = memoryInfo.totalMem;

        imei = readIMEI(context);
        macAddress = readMacAddress(context);
    }

    // Android 10 起普通应用无法读取 IMEI, 读不到时为 ""
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Throwable e) {
            LogHelper.log("DeviceInfo getIMEI Throwable:" + e.getMessage());
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String readMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable e) {
            LogHelper.log("DeviceInfo getMacAddress Throwable:" + e.getMessage());
            return "";
        }
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getIMEI() {
        return imei;
    }

    public static String getMacAddress() {
        return macAddress;
    }

    public static String getModel() {
        return model;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static long getMemory() {
        return memory;
    }

    public static String getManufacturer() {
        return manufacturer;
    }

    public static int getAndroidVersion() {
        return androidVersion;
    }
}
