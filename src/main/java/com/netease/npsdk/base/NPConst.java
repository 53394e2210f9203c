package com.netease.npsdk.base;

import android.content.Context;

import com.netease.npsdk.utils.IUtils;

/**
 * Description：NPSDK 常量与运行时开关
 */
public class NPConst {
    public static final String NPSDK_VERSION = "1.0.0";

    /**服务器地址, 可在 AndroidManifest 的 meta-data com.netease.npsdk.SERVER_URL 中配置**/
    private static final String SERVER_URL_KEY = "com.netease.npsdk.SERVER_URL";
    private static final String DEFAULT_SERVER_URL = "https://api.npsdk-service.example";

    /**协议请求地址**/
    public static String REQUEST_SERVER_URL;
    /**实名认证页面**/
    public static String REAL_NAME_URL;
    /**邮箱注册页面**/
    public static String REGISTER_URL;
    /**重置密码页面**/
    public static String RESET_PASSWPRD_URL;
    /**帮助页面**/
    public static String USER_HELP;
    /**账号管理页面**/
    public static String USER_MANNAGE;
    /**头像列表**/
    public static String GET_USER_AVATARS;

    public static String LANG = "";
    public static String LOGIN_TYPE_DEFAULT = "";

    public static boolean INIT_SUCCESS = false;
    public static boolean IS_SHOW_FLOAT = true;
    public static boolean IS_PERMISSION = false;
    public static boolean IS_USER_CENTER = false;
    public static boolean IS_EMAIL_LOGIN = false;
    public static boolean IS_CLICK_EMAIL_LOGIN = false;
    public static boolean IS_CCF_VISITOR = false;

    public static void init(Context context) {
        String serverUrl = IUtils.getMetaDataString(context, SERVER_URL_KEY);
        if (serverUrl == null) {
            serverUrl = DEFAULT_SERVER_URL;
        }
        REQUEST_SERVER_URL = serverUrl + "/fs/service";
        REAL_NAME_URL = serverUrl + "/realname";
        REGISTER_URL = serverUrl + "/register";
        RESET_PASSWPRD_URL = serverUrl + "/resetpwd";
        USER_HELP = serverUrl + "/help";
        USER_MANNAGE = serverUrl + "/account";
        GET_USER_AVATARS = serverUrl + "/avatars";
    }
}
