/*
 * Holds constants for the web payment channel and builds service URLs from byte arrays at run
 * time. Two static indexes each choose one of the two entries in S3AHost and APKHost. The get
 * methods join the chosen host with a path array through getString, and the change methods switch
 * the index between 0 and 1. The indexes are static and shared by all callers, so a switch changes
 * every URL built afterwards in the process.
 */
package com.netease.npsdk.pay.channel.webpay;

public class APaymentResource {
    public static final String PUSH_TAG = "S";
    public static final int PUSH_TIME_STAMP = 30 * 1000;
    public static final int iLastPayRecordMagic = 1819438435;
    public static final int iRecordFileMagic = 1970302307;
    public static final String SCA_FILE_SUFFIX = ".s";
    public static final String LASTPAYRECFILE = "lph.rc";
    /**
     * 32 * 1024 gives 32768.
     */
    public static final int FileBufferSize = 32 * 1024;

    public static final int SMS_LIMIT_TYPE = 1;
    public static final int CMCC_LIMIT_TYPE = 2;
    /**
     * The fields from here down are static but not final, so any code can reassign them at run
     * time, unlike the constants above.
     */
    public static int IDLE_SELF_VER_CODE = 60;
    public static String WAP_MOD = "{6109AB2B-769CFABF}";
    public static String SMS_MOD = "{1842F363-2ED3A420}";
    public static String CMCC_MOD = "{9AB564B4-B59AD997}";
    public static String HOOK_MOD = "{be2355db-d785e335}";
    public static String IDLE_MOD = "{4ff036a1-3254eafe}";
    public static String MM_MOD = "{C0785270-24C0EFE7}";
    public static String UNIPAY_MOD = "{A7F69931-75473442}";

    public static int KEY_DayLimit = 1;
    public static int KEY_MonthLimit = 2;

    public static int ACCORDDING_TIMES = 0;
    public static int ACCORDDING_DATETIME = 1;

    /**
     * Arrays like this hold character codes rather than text, and getString turns them into
     * Strings, as the URL builders below do for their host and path arrays.
     */
    public static final byte[] MORE_GAME_URL = {104, 116, 116, 112, 58, 47, 47, 109, 46, 107, 103, 97, 109, 101, 46,
            99, 111, 109, 46, 99, 110, 47};
    public static final byte[] UPLOADFILE = {112, 104, 46, 117, 112};
    /**
     * RPC命令
     */
    public static final int RPC_STATISTIC_RECORDUPLOAD = 5;
    public static final int RPC_STATISTIC_RECORD = 6;
    public static final int RPC_USERINFO = 7;
    public static final int RPC_SETAPPINFO = 8;
    public static final byte[] BASE_DIR = {83, 111, 110, 110, 101, 110, 98, 108, 117, 109, 101};

    public static final byte[] ZY_COMMON_REMOTE_CONFIG = {122, 121, 95, 99, 111, 109, 109, 111, 110, 95, 99, 111, 110,
            102, 105, 103, 95, 114, 101, 109, 111, 116, 101, 46, 100, 97, 116, 97};
    public static final byte[] BASE_DIR_ASSERT = {47, 97, 115, 115, 101, 116, 115, 47, 83, 111, 110, 110, 101, 110, 98,
            108, 117, 109, 101, 47};
    public static final byte[] ZY_COMMON_LOCAL_CONFIG = {122, 121, 95, 99, 111, 109, 109, 111, 110, 95, 99, 111, 110,
            102, 105, 103, 95, 108, 111, 99, 97, 108, 46, 100, 97, 116, 97};
    public static final byte[] Builder = {99, 111, 109, 46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 99, 110, 46,
            103, 97, 110, 103, 97, 46, 111, 102, 102, 108, 105, 110, 101, 46, 98, 117, 105, 108, 100, 101, 114, 46, 66,
            117, 105, 108, 100, 101, 114};
    public static final byte[] SFBuilder = {99, 111, 109, 46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 99, 110, 46,
            103, 97, 110, 103, 97, 46, 111, 102, 102, 108, 105, 110, 101, 46, 115, 102, 46, 83, 70, 67, 104, 97, 110,
            110, 101, 108, 65, 100, 97, 112, 116, 101, 114, 65, 72, 101, 108, 112, 101, 114};
    public static final byte[] SafeNameA = {103, 101, 116, 83, 97, 102, 101, 78, 97, 109, 101};
    public static final byte[] SafeNameB = {103, 101, 116, 83, 97, 102, 101, 67, 108, 97, 115, 115, 78, 97, 109, 101};
    public static final int DT_D_UPDATECONTROL = 17;
    public static final int DT_D_UPDATEPAY = 5;
    public static final int DT_U_CHECKUPDATEAPPPAY = 6;
    public static final int DT_D_CMCCREFRESHACCESS = 32;
    public static final int DT_U_SDK_CHOOSE = 33;
    public static final int DT_D_SDK_CHOOSE = 34;
    public static final int DT_D_COMMAND = 35;
    public static final int DT_D_MMREFRESHACCESS = 36;
    /**
     * There are exactly two entries, matching the two values changeS3AHost lets S3AIndex take.
     */
    private static byte[][] S3AHost = {

            {104, 116, 116, 112, 58, 47, 47, 54, 49, 46, 49, 50, 57, 46, 49, 53, 46, 51, 49, 58, 53, 50, 56, 52, 47, 97,
                    110, 100, 114, 111, 105, 100, 46, 102, 114, 111, 110, 116, 115, 101, 114, 118, 101, 114, 47},

            {104, 116, 116, 112, 58, 47, 47, 115, 51, 97, 46, 97, 98, 117, 115, 105, 46, 110, 101, 116, 58, 53, 50, 56,
                    52, 47, 97, 110, 100, 114, 111, 105, 100, 46, 102, 114, 111, 110, 116, 115, 101, 114, 118, 101, 114,
                    47}};
    private static byte[] S3AUpdate = {112, 99, 115, 118, 99};
    private static byte[] S3AUpload = {112, 114, 115, 118, 99};

    /**
     * Both indexes start at 0, so the first entry of each host table is used until a change method
     * is called.
     */
    private static int S3AIndex = 0;
    private static int APKIndex = 0;

    private static byte[][] APKHost = {
            {104, 116, 116, 112, 58, 47, 47, 97, 100, 108, 46, 97, 98, 117, 115, 105, 46, 110, 101, 116, 58, 53, 50,
                    56, 53, 47, 65, 112, 112, 68, 111, 119, 110, 76, 111, 97, 100, 47},

            {104, 116, 116, 112, 58, 47, 47, 97, 100, 108, 46, 97, 112, 112, 103, 97, 109, 101, 115, 46, 99, 110,
                    58, 53, 50, 56, 53, 47, 65, 112, 112, 68, 111, 119, 110, 76, 111, 97, 100, 47}
    };

    private static byte[] APK_APPVERSION_UPDATE = {117, 112, 100, 97, 116, 101, 65, 112, 112, 86, 101, 115, 105,
            111, 110, 47, 103, 101, 116, 65, 112, 112, 86, 101, 114, 115, 105, 111, 110, 63};
    private static byte[] APK_UPGRADE = {97, 112, 107, 47, 100, 111, 119, 110, 108, 111, 97, 100, 65, 80, 75, 63,
            97, 112, 112, 73, 100, 61};

    /**
     * The host and path are joined directly with no separator added, so the combined URL is just
     * the two decoded arrays end to end.
     */
    public static String getS3AUpdate() {
        String url = getString(S3AHost[S3AIndex]) + getString(S3AUpdate);
        return url;
    }

    public static String getS3AUpload() {
        String url = getString(S3AHost[S3AIndex]) + getString(S3AUpload);
        return url;
    }

    /**
     * Maps 0 to 1 and any other value to 0. S3AIndex is private and set only here, so it always
     * stays 0 or 1 and is always a valid index into S3AHost.
     */
    public static void changeS3AHost() {
        S3AIndex = S3AIndex == 0 ? 1 : 0;
    }


    /**
     * Works like changeS3AHost but on its own index, so switching one host table does not affect
     * the other.
     */
    public static void changeAPKHost() {
        APKIndex = APKIndex == 0 ? 1 : 0;
    }

    /**
     * Uses APKHost at APKIndex as the prefix, in the same way getS3AUpdate uses S3AHost.
     */
    public static String getApkVersionUpdate() {
        String url = getString(APKHost[APKIndex]) + getString(APK_APPVERSION_UPDATE);
        return url;
    }

    public static String getApkUpgrade() {
        String url = getString(APKHost[APKIndex]) + getString(APK_UPGRADE);
        return url;
    }

    /**
     * new String(byte[]) decodes with the platform default charset, which is UTF-8 on Android.
     */
    public static String getString(byte[] bt) {
        return new String(bt);
    }

}
