package com.netease.npsdk.sh.profile;

import com.netease.npsdk.utils.ResourceUtils;

/**
 * 横屏的个人中心：与 NeProfilePortActivity 相同，只换用横屏布局
 */
public class NeProfileActivity extends NeProfilePortActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(ResourceUtils.getLayoutId(this, "ne_sh_user_profile_land"));
    }
}
