package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.util.Locale;

public class ToolUtils {

    /**
     * 随 SDK 打包的本地用户协议（assets/ne_sh_user_protocol.html）的版本
     */
    private static final long LOCAL_PROTOCOL_VERSION = 1;

    /**
     * 当前语言，如 zh-CN、en-US
     */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /**
     * 区号列表，每项为 "名称+区号"
     */
    public static String[] getAreaCodes(Context context) {
        return context.getResources().getStringArray(ResourceUtils.getArrayId(context, "area_code"));
    }

    public static boolean isEmtpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmail(String email) {
        return IUtils.checkEmailValid(email);
    }

    /**
     * 调起短信界面，填好号码和内容
     */
    public static void sendSmsWithBody(Context context, String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    public static int dip2pixel(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2pixel(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static long getProtocolVersion(Context context) {
        return LOCAL_PROTOCOL_VERSION;
    }

    public static boolean isLandScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
