package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.netease.npsdk.sh.tool.NoDoubleClickListener;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * SDK 界面（个人中心、网页、支付）的 Activity 基类
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * 头像的显示参数
     */
    protected DisplayImageOptions mOptions;

    private final NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            BaseActivity.this.onNoDoubleClick(v);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        int avatar = ResourceUtils.getDrawableId(this, "ne_sh_avatar_default");
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(avatar)
                .showImageOnLoading(avatar)
                .showImageOnFail(avatar)
                .build();
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 防止短时间内重复点击
     */
    @Override
    public void onClick(View v) {
        mNoDoubleClickListener.onClick(v);
    }

    public void onNoDoubleClick(View v) {
    }
}
