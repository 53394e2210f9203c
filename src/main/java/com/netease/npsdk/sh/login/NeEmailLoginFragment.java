/*
 * Shows an email-and-password login dialog and passes a validated email and password to the login
 * utility's onLogin. onCreateView reads the operation type from the arguments before initView
 * runs, because initView uses that type to change the email hint and the button text. Two text
 * watchers keep the login button and the show-password toggle enabled only while both fields hold
 * text, and they restyle the fields to match. onNoDoubleClick picks an action by comparing the
 * clicked view's id with each looked-up resource id: go back, toggle password visibility, close,
 * log in, or open a web page to reset the password or register.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * Every clickable view sets this fragment as its click listener, and the handling for all of them
 * is in onNoDoubleClick. getDialog() is used, so the fragment is shown as a dialog.
 */
public class NeEmailLoginFragment extends BaseFragment {
    private RelativeLayout rlPassWord;
    private Button btnLogin;
    private ImageView imClose, imBack, imShowPass;
    private RelativeLayout rlEmail;
    private EditText edEmail, edPassWord;
    private ListView mListView;
    private LinearLayout llEmail;
    private AreaCodeAdapter mAdapter;
    private ImageView imLogo;
    private String arrAreasNew[];
    /**
     * Counts clicks on the show-password icon, and its parity sets the current mode. It starts at
     * 0, so the password starts masked.
     */
    private int mIndex = 0;
    /**
     * Comes from the "oType" argument. The value 2 switches the email hint and the login button to
     * alternative strings.
     */
    private int operationType;
    private boolean isClick = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ne_sh_email_login_fragment"), container);

        // A touch outside the dialog does not dismiss it. Touches on the decor view are instead
        // handled by the listener below.
        getDialog().setCanceledOnTouchOutside(false);
        // Any touch on the decor view hides the email list layout and shows the login button
        // again. Returning true consumes the event. rlEmail and btnLogin are assigned later in
        // initView, but this listener only runs after that.
        getDialog().getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rlEmail.setVisibility(View.GONE);
                btnLogin.setVisibility(View.VISIBLE);
                return true;
            }
        });

        // Bundle.getInt returns 0 when "oType" is missing, so the default branches apply. This
        // must run before initView, which reads operationType.
        operationType = getArguments().getInt("oType");

        initView(view);
        return view;
    }

    private void initView(View view) {
        llEmail = (LinearLayout) view.findViewById(ResourceUtils
                .getResourceId(getActivity(), "email"));
        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils
                .getResourceId(getActivity(), "password"));
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "email_list"));
        rlEmail = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "email_list_layout"));
        imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "im_back"));
        imBack.setOnClickListener(this);
        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "show_password"));
        imShowPass.setOnClickListener(this);
        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "ed_pass_word"));
        edEmail = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "ed_email"));
        if (operationType == 2) {
            edEmail.setHint(ResourceUtils.getString(getActivity(), "ed_email_hint"));
        }
        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "close"));
        imClose.setOnClickListener(this);

        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "im_logo"));
        // The numeric isWestern value is cast to int to pick one of six logo drawables. Any value
        // outside 1 to 6 matches no case, and the logo keeps whatever the layout gives it.
        switch ((int) LoginInfo.isWestern) {
            case 1:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_logo_sdk_boltrend_game_l"));
                break;
            case 4:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_logo_sdk_boltrend_game_r"));
                break;
            case 5:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_icon_sdk_login_bc_logo"));
                break;
        }

        btnLogin = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "email_login"));
        if (operationType == 2) {
            btnLogin.setText(ResourceUtils.getString(getActivity(), "email_login_text"));
        }
        btnLogin.setOnClickListener(this);
        TextView tvForget = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "forget_pass"));
        tvForget.setOnClickListener(this);
        TextView tvRegister = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "email_register"));
        tvRegister.setOnClickListener(this);

        // Sets the starting enabled state, because the watchers below only fire once the text
        // changes. With both fields empty, the login button and the show-password icon start
        // disabled.
        if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
            imShowPass.setEnabled(false);
            btnLogin.setEnabled(Boolean.FALSE);
        } else {
            imShowPass.setEnabled(true);
            btnLogin.setEnabled(Boolean.TRUE);
        }

        edEmail.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Runs on every edit of the email field. An empty field uses normal text and the plain
            // input background, while a non-empty one uses fake-bold text and the highlighted
            // background.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(edEmail.getText())) {
                    edEmail.getPaint().setFakeBoldText(false);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                } else {
                    edEmail.getPaint().setFakeBoldText(true);
                    llEmail.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                }

                // Both fields are checked, not only the one being edited. So clearing either field
                // returns the button to its default background.
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                }

                // Uses the same condition as the background check above. It disables the button
                // itself, so empty input can never reach the login branch by a click.
                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    imShowPass.setEnabled(false);
                    btnLogin.setEnabled(Boolean.FALSE);
                } else {
                    imShowPass.setEnabled(true);
                    btnLogin.setEnabled(Boolean.TRUE);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        edPassWord.addTextChangedListener(new TextWatcher() {


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Mirrors the email watcher for the password field, restyling rlPassWord instead of
            // llEmail.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(edPassWord.getText())) {
                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                } else {
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                }

                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                } else {
                    btnLogin.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                }

                if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edEmail.getText())) {
                    imShowPass.setEnabled(false);
                    btnLogin.setEnabled(Boolean.FALSE);
                } else {
                    imShowPass.setEnabled(true);
                    btnLogin.setEnabled(Boolean.TRUE);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Back only dismisses this dialog, allowing state loss, so it does not notify the login
        // listener as close does.
        if (v.getId() == ResourceUtils.getResourceId(getActivity(), "im_back")) {
            dismissAllowingStateLoss();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            // an odd click count shows the password, an even one hides it again
            mIndex++;
            // For example, the first click makes mIndex 1, which is odd, so the text is shown with
            // HideReturnsTransformationMethod. The second click makes it 2, so
            // PasswordTransformationMethod masks it again.
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(),
                        "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }

            // Changing the transformation method can move the cursor, so it is put back at the end
            // of any existing text.
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "close")) {
            // The listener gets loginUiClose only while the login flag is false. close() then runs
            // in either case.
            if (!IUtils.getLoginFlag()) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "email_login")) {
            // The checks run in order: empty email, then empty password, then email format. For
            // example, "a@b" with an empty password shows the password toast without checking the
            // format, and a filled password with "abc" shows the email-wrong toast.
            String email = edEmail.getText().toString();
            String pwd = edPassWord.getText().toString();
            if (ToolUtils.isEmtpty(email)){
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(),"toastmsg_input_email"), Toast.LENGTH_SHORT).show();
            } else if (!ToolUtils.isEmtpty(pwd)) {
                if (ToolUtils.isEmail(email)){
                    // The last argument, 3, is passed unchanged to onLogin. This fragment does
                    // nothing more after the call.
                    BoltrendLoginUtils.getInstance().onLogin(getActivity(),email,pwd,3);
                }else {
                    Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(),"toastmsg_email_wrong"), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(),"toastmsg_password_wrong"), Toast.LENGTH_SHORT).show();
            }
        }else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            // Sets three global flags in NPConst before opening the web activity. These flags are
            // shared static state, and they stay set after this fragment is gone.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            // Opens NeWebViewActivity with the reset-password URL and type "email". Request code 0
            // is used, and its result reaches onActivityResult below.
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type", "email");
            startActivityForResult(intent, 0);
        }else if (v.getId() == ResourceUtils.getResourceId(getActivity(), "email_register")) {
            // Unlike the forgot-password branch, this sets only two of the flags, leaving
            // IS_CLICK_EMAIL_LOGIN unchanged, and adds no "type" extra.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            //邮箱注册
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.REGISTER_URL);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass. Results for request code 0 from either web page get no
        // handling of their own here.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
