/*
 * Static facade over com.netease.nusdk.utils.Utils. Each method passes its arguments unchanged and
 * returns the Utils result as is. The calls cover the application context and main Handler,
 * storage checks, manifest meta-data, app and channel ids, the user id, network state, closing
 * streams and a Random.
 */
package com.netease.nusdk.base;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class IUtils {
    public static Context getApplicationContext() {
        return com.netease.nusdk.utils.Utils.getApplicationContext();
    }

    public static Handler getMainHandler(){
        return com.netease.nusdk.utils.Utils.getMainHandler();
    }

    public static String getSFDataPath(){
        return com.netease.nusdk.utils.Utils.getSFDataPath();
    }

    /**
     * Declared final, unlike the other methods; on a static method that only forbids hiding it in
     * a subclass.
     */
    public static final boolean hasTFCard(){
        return com.netease.nusdk.utils.Utils.hasTFCard();
    }

    /**
     * sizeMb and the method name's spelling are passed through exactly as Utils defines them.
     */
    public static boolean isAvaiableSpaceSDCard(int sizeMb) {
        return com.netease.nusdk.utils.Utils.isAvaiableSpaceSDCard(sizeMb);
    }

    public static String getCustomer(Context context){
        return com.netease.nusdk.utils.Utils.getCustomer(context);
    }

    public static String getAppId(Context context){
        return com.netease.nusdk.utils.Utils.getAppId(context);
    }

    public static String getChannelId(Context context){
        return com.netease.nusdk.utils.Utils.getChannelId(context);
    }

    public static long getUserId(){
        return com.netease.nusdk.utils.Utils.getUserId();
    }

    public static String getCurrentAPN(){
        return com.netease.nusdk.utils.Utils.getCurrentAPN();
    }

    public static boolean checkNetwork() {
        return com.netease.nusdk.utils.Utils.checkNetwork();
    }

    /**
     * NEConst calls this same Utils lookup directly when it reads its order URL key.
     */
    public static String getMetaDataString(Context context, String key){
        return com.netease.nusdk.utils.Utils.getMetaDataString(context, key);
    }

    public static int getMetaDataInt(Context context, String key){
        return com.netease.nusdk.utils.Utils.getMetaDataInt(context, key);
    }

    public static String bytesToString(byte[] bytes){
        return com.netease.nusdk.utils.Utils.bytesToString(bytes);
    }

    public static void closeSilently(InputStream is){
        com.netease.nusdk.utils.Utils.closeSilently(is);
    }

    public static void closeSilently(OutputStream os){
        com.netease.nusdk.utils.Utils.closeSilently(os);
    }

    public static Random getRandom(){
        return com.netease.nusdk.utils.Utils.getRandom();
    }

    public static String getSingInfo(){
        return com.netease.nusdk.utils.Utils.getSingInfo();
    }
}
