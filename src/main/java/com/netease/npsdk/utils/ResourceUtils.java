package com.netease.npsdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按名称查找资源：SDK 的资源合并在游戏包内，因此在 context 的包名下用 getIdentifier 查找
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    /**
     * 控件 id
     */
    public static int getResourceId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getThemeId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getArrayId(Context context, String name) {
        return getIdentifier(context, name, "array");
    }

    /**
     * 找不到的字符串返回 ""
     */
    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        if (id == 0) {
            LogHelper.log("ResourceUtils: no string " + name);
            return "";
        }
        return context.getString(id);
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getDrawable(getDrawableId(context, name));
    }
}
