package com.netease.npsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Android 相关的工具方法: 日志, 上下文, SIM 卡与网络信息.
 * 上下文取自 IUtils.getContext() (SDK 初始化时设置).
 */
public class AndroidUtils {
    private static final Random random = new SecureRandom();

    public static void log(String msg) {
        LogHelper.log(msg);
    }

    public static void log(String msg, int value) {
        LogHelper.log(msg + value);
    }

    public static void log(int value) {
        LogHelper.log(String.valueOf(value));
    }

    public static void log(Throwable e) {
        LogHelper.log(Log.getStackTraceString(e));
    }

    public static Context getApplicationContext() {
        Context context = IUtils.getContext();
        return context == null ? null : context.getApplicationContext();
    }

    public static Random getRandom() {
        return random;
    }

    public static void closeSilently(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * 支付相关数据文件所在目录
     */
    public static File getApaymentDataPath() {
        File dir = new File(getApplicationContext().getFilesDir(), "apayment");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 解码 VB1 编码的数据(前 len 字节)
     */
    public static byte[] decodeBuffer(byte[] buf, int len) {
        return ByteArrayHelper.decodeXorVB1(ByteArrayHelper.dup(buf, 0, len), 7);
    }

    // 卡槽对应的 TelephonyManager, 卡槽 1 起按订阅取
    @SuppressLint("MissingPermission")
    private static TelephonyManager getTelephonyManager(int slot) {
        Context context = getApplicationContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (slot > 0) {
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
            return info == null ? null : tm.createForSubscriptionId(info.getSubscriptionId());
        }
        return tm;
    }

    public static int getSimState(int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= 26) {
                return tm.getSimState(slot);
            }
            return slot == 0 ? tm.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
        } catch (Throwable e) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
    }

    // 没有 READ_PHONE_STATE 权限(或 Android 10 起)读不到, 返回 null
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(int slot) {
        try {
            return getTelephonyManager(slot).getSubscriberId();
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getPLMN(int slot) {
        try {
            return getTelephonyManager(slot).getSimOperator();
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 设备 ID: ANDROID_ID (16 位十六进制) 转成的数值, 读不到时为 0
     */
    @SuppressLint("HardwareIds")
    public static long getDeviceId() {
        try {
            String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            return StringHelper.parseHexToLong(androidId);
        } catch (Throwable e) {
            return 0L;
        }
    }

    public static String getVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 当前网络类型(ConnectivityManager.TYPE_*), 无网络时为 -1
     */
    public static int getNetWorkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            return ni == null ? -1 : ni.getType();
        } catch (Throwable e) {
            return -1;
        }
    }
}
