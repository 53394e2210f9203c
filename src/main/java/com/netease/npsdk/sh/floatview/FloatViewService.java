package com.netease.npsdk.sh.floatview;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 悬浮窗：点击图标进入个人中心，由 NPUserCenter 绑定后显示或隐藏
 */
public class FloatViewService extends Service {

    private final FloatViewBinder mBinder = new FloatViewBinder();
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private View mFloatView;
    private boolean mShowing = false;

    public class FloatViewBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mFloatView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "ne_sh_float_view"), null);
        View icon = mFloatView.findViewById(ResourceUtils.getResourceId(this, "ne_float_view_icon_imageView"));
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NPUserCenter.instance().viewUserInfo(FloatViewService.this);
            }
        });

        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void showFloat() {
        if (!mShowing) {
            mWindowManager.addView(mFloatView, mParams);
            mShowing = true;
        }
    }

    public void hideFloat() {
        if (mShowing) {
            mWindowManager.removeView(mFloatView);
            mShowing = false;
        }
    }

    @Override
    public void onDestroy() {
        hideFloat();
        super.onDestroy();
    }
}
