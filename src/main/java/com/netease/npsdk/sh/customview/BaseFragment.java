package com.netease.npsdk.sh.customview;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.netease.npsdk.sh.tool.NoDoubleClickListener;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * SDK 界面（登录、支付）的基类，以对话框形式显示
 */
public class BaseFragment extends DialogFragment implements View.OnClickListener {

    private final NoDoubleClickListener mNoDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            BaseFragment.this.onNoDoubleClick(v);
        }
    };

    /**
     * 登录完成或放弃时关闭界面
     */
    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 无标题、透明背景的对话框
        setStyle(DialogFragment.STYLE_NO_TITLE, ResourceUtils.getThemeId(getActivity(), "ne_sh_base_fragment"));
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitFragment");
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mExitReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mExitReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(mExitReceiver);
        super.onDestroy();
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

    /**
     * 关闭 SDK 当前打开的所有界面
     */
    public void close() {
        FragmentManager fm = getFragmentManager();
        for (Fragment fragment : fm.getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    public int dip2pixel(float dpValue) {
        return ToolUtils.dip2pixel(getActivity(), dpValue);
    }

    public int sp2pixel(float spValue) {
        return ToolUtils.sp2pixel(getActivity(), spValue);
    }
}
