package com.netease.nusdk.utils;

/**
 * NUSDK 使用的字符串常量, 以字节数组保存, 由 Utils.bytesToString (new String(b)) 还原; 内容均为普通 ASCII.
 */
public final class Constants {

    // 反射查找适配器: Builder 的静态方法返回实现类的类名
    public static final byte[] FACTORY_CLASS_NAME = "com.netease.nusdk.builder.Builder".getBytes();
    public static final byte[] ADAPTER_FACTORY_METHOD = "adapterFactory".getBytes();
    public static final byte[] PAY_EXTEND_METHOD = "payExtendFactory".getBytes();
    public static final byte[] INIT_LISTENER_METHOD = "initListener".getBytes();
    public static final byte[] EXPANDER_METHOD = "expander".getBytes();
    public static final byte[] PAY_RESULT_EXPANDER_METHOD = "payResultExpander".getBytes();
    public static final byte[] CLASS_NAME_CHECK = "com.netease.nusdk.npsdk.stub.AdapterFactory".getBytes();
    public static final byte[] STUB_ENABLED_METHOD = "isMusicEnabled".getBytes();

    // cocos2d-x 的 Lua 桥
    public static final byte[] BRIDGE_CLASS = "org.cocos2dx.lib.Cocos2dxLuaJavaBridge".getBytes();
    public static final byte[] RELEASE_METHOD = "releaseLuaFunction".getBytes();
    public static final byte[] CALL_WITH_STRING_METHOD = "callLuaFunctionWithString".getBytes();
    public static final byte[] CALL_WITH_STRING_NAME = "callLuaFunctionWithString".getBytes();

    // 本地配置文件所在的 classpath 目录 (ByteStrings.Base) 与数据库名 (ByteStrings.DB)
    public static final byte[] base = "/".getBytes();
    public static final byte[] db = "nusdk.db".getBytes();

    // 日志标签
    public static final byte[] CHARGE_LOG = "charge".getBytes();
    public static final byte[] PAY_BY_COUNT_TAG = "charge".getBytes();
    public static final byte[] PAY_TAG = "pay".getBytes();
    public static final byte[] PAY_LOG = "pay".getBytes();
    public static final byte[] PAY_EXTEND_TAG = "payExtend".getBytes();
    public static final byte[] PAY_EXTEND_NOT_FOUND_LOG = "payExtend not found".getBytes();
    public static final byte[] PAY_EXTEND_FAILED_LOG = "payExtend failed".getBytes();
    public static final byte[] DELAYED_LOGIN_TAG = "login".getBytes();
    public static final byte[] LOGOUT_TAG = "logout".getBytes();
    public static final byte[] LOGOUT_CALLBACK_TAG = "onLogout".getBytes();
    public static final byte[] LOGIN_SUCCESS_TAG = "onLoginSuccess".getBytes();
    public static final byte[] LOGIN_FAILED_TAG = "onLoginFailed".getBytes();
    public static final byte[] NO_LISTENER_SUFFIX = " listener is null".getBytes();
    public static final byte[] SET_LOGIN_LISTENER_TAG = "setLoginListener".getBytes();
    public static final byte[] SET_ROLE_DATA_TAG = "setRoleData".getBytes();
    public static final byte[] SET_DATA_TAG = "setData".getBytes();
    public static final byte[] GET_DATA_TAG = "getData".getBytes();
    public static final byte[] INIT_LOG = "init".getBytes();
    public static final byte[] SETUP_LOG = "onCreate".getBytes();
    public static final byte[] RESUME_LOG = "onResume".getBytes();
    public static final byte[] PAUSE_LOG = "onPause".getBytes();
    public static final byte[] STOP_LOG = "onStop".getBytes();
    public static final byte[] DESTROY_LOG = "onDestroy".getBytes();
    public static final byte[] EXIT_LOG = "exit".getBytes();
}
