package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 登录成功后的欢迎提示
 */
public class ToastUtils {

    private Context mContext;

    private ToastUtils(Context context) {
        mContext = context;
    }

    public static ToastUtils getInstance(Context context) {
        return new ToastUtils(context);
    }

    public void show() {
        View view = LayoutInflater.from(mContext).inflate(ResourceUtils.getLayoutId(mContext, "ne_sh_toast_layout"), null);
        TextView tvWelcome = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "welcome_title"));
        tvWelcome.setText(String.format(ResourceUtils.getString(mContext, "ne_sh_welcome_game"), UserInfo.getUserName()));
        Toast toast = new Toast(mContext.getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ToolUtils.dip2pixel(mContext, 20));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

        // 登录完成，关闭 SDK 的登录界面
        Intent intent = new Intent();
        intent.setAction("ExitFragment");
        mContext.sendBroadcast(intent);
    }
}
