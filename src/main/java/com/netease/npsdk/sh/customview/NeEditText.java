package com.netease.npsdk.sh.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框（ne_sh_verify_code_fragment 中的 ed_code）
 */
public class NeEditText extends EditText {

    public NeEditText(Context context) {
        super(context);
    }

    public NeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
