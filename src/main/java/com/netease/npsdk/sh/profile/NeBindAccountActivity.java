package com.netease.npsdk.sh.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * 游客绑定账号：选择绑定手机或邮箱，进入绑定网页
 */
public class NeBindAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_bind_account"));

        ImageView imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(this);
        findViewById(ResourceUtils.getResourceId(this, "bind_phone")).setOnClickListener(this);
        findViewById(ResourceUtils.getResourceId(this, "bind_email")).setOnClickListener(this);

        // 绑定完成（BoltrendJSAPI.bindAccountComplete）后关闭
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this, "back")) {
            finish();
        } else if (id == ResourceUtils.getResourceId(this, "bind_phone")) {
            openBindPage("mobile");
        } else if (id == ResourceUtils.getResourceId(this, "bind_email")) {
            openBindPage("email");
        }
    }

    private void openBindPage(String type) {
        Intent intent = new Intent(this, NeWebViewActivity.class);
        NPConst.IS_USER_CENTER = true;
        NPConst.IS_EMAIL_LOGIN = false;
        NPConst.IS_CLICK_EMAIL_LOGIN = false;
        intent.putExtra("url", NPConst.USER_MANNAGE);
        intent.putExtra("type", type);
        intent.putExtra("bind", true);
        startActivity(intent);
    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
