/*
 * Shows a web page under a title bar with a back button: the user agreement from
 * LoginInfo.mAgreeMentUrl when the launching intent sets the boolean extra "protocol", otherwise
 * the help page at NPConst.USER_HELP, with the title text matched to the page.
 */
package com.netease.npsdk.sh.profile;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.utils.ResourceUtils;

public class NeUserHelpActivity extends BaseActivity {

    private WebView mWebView;
    private RelativeLayout rlBack;
    private boolean isProtocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this,"ne_sh_user_help"));
        mWebView = (WebView) findViewById(ResourceUtils.getResourceId(this,"help_web"));
        // A missing extra defaults to false, so the help page is the fallback.
        isProtocol = getIntent().getBooleanExtra("protocol",false);
        TextView tvTitle = (TextView)findViewById(ResourceUtils.getResourceId(this, "user_help"));
        if (isProtocol){
            mWebView.loadUrl(LoginInfo.mAgreeMentUrl);
            tvTitle.setText(ResourceUtils.getString(this,"user_protocol_title"));
        }else {
            tvTitle.setText(ResourceUtils.getString(this,"user_profile_user_help"));
            mWebView.loadUrl(NPConst.USER_HELP);
        }

        rlBack = (RelativeLayout)findViewById(ResourceUtils.getResourceId(this,"rl_back"));
        // Back closes the activity at once rather than stepping through the WebView's history.
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
