package com.netease.npsdk.sh.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.customview.NeCircleImageView;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人信息：头像、昵称、账号；可进入选择头像
 */
public class NePersonalInfoActivity extends BaseActivity {

    private NeCircleImageView imIcon;
    private TextView tvUserName, tvAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_personal_info"));

        ImageView imBack = (ImageView) findViewById(ResourceUtils.getResourceId(this, "back"));
        imBack.setOnClickListener(this);
        View changeIcon = findViewById(ResourceUtils.getResourceId(this, "change_user_icon"));
        changeIcon.setOnClickListener(this);
        imIcon = (NeCircleImageView) findViewById(ResourceUtils.getResourceId(this, "user_icon"));
        tvUserName = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_name"));
        tvAccount = (TextView) findViewById(ResourceUtils.getResourceId(this, "user_account"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从选择头像返回时刷新
        if (!TextUtils.isEmpty(UserInfo.getAvatarUrl())) {
            ImageLoader.getInstance().displayImage(UserInfo.getAvatarUrl(), imIcon, mOptions);
        }
        tvUserName.setText(UserInfo.getUserName());
        tvAccount.setText(UserInfo.getAccount());
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(this, "back")) {
            finish();
        } else if (id == ResourceUtils.getResourceId(this, "change_user_icon")) {
            Intent intent = new Intent(this, ToolUtils.isLandScreen(this) ? NeSelectUserIconActivity.class
                    : NeSelectUserIconProtActivity.class);
            startActivity(intent);
        }
    }
}
