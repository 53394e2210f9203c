package com.netease.nusdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.dispatch.DownloadTask;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * NUSDK 的公共工具. 设备与网络信息交给 npsdk 的同名工具 (IUtils / DeviceInfo / AndroidUtils).
 */
public final class Utils {

    /** RequestContext 的 handler 取此值时, 回调直接在工作线程上进行 */
    public static final Object ANY_HANDLER = new Object();

    private static Context applicationContext;
    private static Handler mainHandler;
    private static final Random random = new Random();
    // 服务器分配的用户 id; 目前没有任何地方设置, 保持 0
    private static long userId;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static String bytesToString(byte[] bytes) {
        return IUtils.bytesToString(bytes);
    }

    public static Random getRandom() {
        return random;
    }

    /** 请求头中的用户标识 */
    public static long getUserInfo() {
        return userId;
    }

    public static long getUserId() {
        return userId;
    }

    public static String getAppId(Context context) {
        String id = getMetaDataString(context, "com.snowfish.appid");
        return id != null ? id : "SNOWFISH";
    }

    public static String getChannelId(Context context) {
        String id = getMetaDataString(context, "com.snowfish.channelid");
        return id != null ? id : "SNOWFISH";
    }

    public static String getCustomer(Context context) {
        return getMetaDataString(context, "com.snowfish.customer");
    }

    public static String getMetaDataString(Context context, String key) {
        return IUtils.getMetaDataString(context, key);
    }

    public static int getMetaDataInt(Context context, String key) {
        return IUtils.getMetaDataInt(context, key);
    }

    public static boolean checkNetwork() {
        return IUtils.checkNetwork();
    }

    public static String getCurrentAPN() {
        return IUtils.getCurrentAPN();
    }

    /** 应用签名证书的 MD5 (十六进制); 取不到时为 "" */
    public static String getSingInfo() {
        try {
            Signature[] signatures = applicationContext.getPackageManager()
                    .getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            return DownloadTask.md5Hex(signatures[0].toCharsString());
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getIMEI() {
        return DeviceInfo.getIMEI();
    }

    public static String getIMSI() {
        return AndroidUtils.getIMSI(0);
    }

    /** 硬件序列号 */
    public static String getHDSN() {
        return Build.SERIAL;
    }

    public static boolean hasTFCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isAvaiableSpaceSDCard(int sizeMb) {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() >= (long) sizeMb * 1024 * 1024;
    }

    /** SDK 数据目录 */
    public static String getSFDataPath() {
        return new File(applicationContext.getFilesDir(), "snowfish").getAbsolutePath();
    }

    public static void closeSilently(InputStream is) {
        try {
            if (is != null) {
                is.close();
            }
        } catch (Throwable ignored) {
        }
    }

    public static void closeSilently(OutputStream os) {
        try {
            if (os != null) {
                os.close();
            }
        } catch (Throwable ignored) {
        }
    }
}
