/*
 * Drives a phone-number-and-password login screen shown in a dialog: initView resolves every
 * widget by resource name, wires clicks to this fragment and installs two text watchers that keep
 * the field styling and the next button in step with the input. Clicks all arrive in
 * onNoDoubleClick, which dispatches on the resolved view id to close, submit, go back, pick an
 * area code, clear the number, toggle password visibility or open the reset-password web page.
 * Submission joins the chosen area code and the number and passes them with the password to the
 * shared login helper. The area-code list is an overlay inside the same layout, filled by
 * showAreaCodeDialog and hidden again when an entry is picked.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NePhonePassWordFragment extends BaseFragment {
    private EditText edPassWord;
    private EditText edMobileNumber;
    private ListView mListView;
    private RelativeLayout llAreaCode;
    private RelativeLayout llShowAreaCode;
    private RelativeLayout rlPassWord;
    private LinearLayout llPhoneNumber;
    private LinearLayout llPhoneNumberInput;
    private TextView tvAreaCode;
    private Button btnNext;
    private ImageView imAreaCodeShow;
    private ImageView imClean;
    private ImageView imClose;
    private ImageView imLogo;
    private ImageView imShowPass;

    /**
     * Root of the inflated layout, kept so showAreaCodeDialog can look up the list view after
     * initView has finished.
     */
    private View view;
    /**
     * Counts password-visibility toggles; only its parity matters, so even means masked and odd
     * means shown, starting masked at 0.
     */
    private int mIndex = 0;

    /**
     * Hold the trimmed values from the last submit attempt; the number may gain an area-code
     * prefix before it is sent.
     */
    private String mMoblieNumber;
    private String mPassWord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Layout and widget ids are resolved by name through ResourceUtils rather than through
        // generated R constants, so a renamed layout resource fails only at runtime.
        view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_phone_password_fragment"), container);
        // Taps outside the dialog do not dismiss it, so leaving goes through the close or back
        // buttons and their handling.
        getDialog().setCanceledOnTouchOutside(false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        llPhoneNumberInput = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number"));
        rlPassWord = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "password"));
        TextView tvForget = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "forget_pass"));
        tvForget.setOnClickListener(this);
        imShowPass = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "show_password"));
        imShowPass.setOnClickListener(this);
        edPassWord = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ed_pass_word"));
        llAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_layout"));
        llAreaCode.setOnClickListener(this);
        llShowAreaCode = (RelativeLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(),
                "show_area_code"));
        edMobileNumber = (EditText) view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
        // Password watcher: bold text and the highlighted background while the field has text, and
        // the visibility toggle is enabled only then.
        edPassWord.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(edPassWord.getText())) {
                    edPassWord.getPaint().setFakeBoldText(true);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                } else {
                    edPassWord.getPaint().setFakeBoldText(false);
                    rlPassWord.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                }
                // The next button is enabled only when both fields are non-empty; the
                // mobile-number watcher repeats this exact rule, so both copies must change
                // together.
                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(Boolean.TRUE);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(Boolean.FALSE);
                }
                if (!ToolUtils.isEmtpty(edPassWord.getText().toString())) {
                    imShowPass.setEnabled(true);
                } else {
                    imShowPass.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imClean = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
        imClean.setOnClickListener(this);
        ImageView imBack = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_back"));
        imLogo = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "im_logo"));
        // Logo depends on the configured channel
        switch (((int) LoginInfo.isWestern)) {
            case 1:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo_l"));
                break;
            case 2:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_logo"));
                break;
            case 3:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_l"));
                break;
            case 4:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_logo_sdk_boltrend_game_r"));
                break;
            case 5:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo_1"));
                break;
            case 6:
                imLogo.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_login_bc_logo"));
                break;
            default:
                break;
        }
        imBack.setOnClickListener(this);
        // btnNext is assigned before any text change can fire either watcher, since both watchers
        // touch it.
        btnNext = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
        btnNext.setOnClickListener(this);
        edMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input gets grey, non-bold text and the plain background, and the clear
                // icon is hidden; any text switches to dark bold text, the highlighted background
                // and a visible clear icon.
                if (!ToolUtils.isEmtpty(s.toString())) {
                    edMobileNumber.setTextColor(Color.parseColor("#333333"));
                    edMobileNumber.getPaint().setFakeBoldText(true);
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input_pre"));
                    imClean.setVisibility(View.VISIBLE);
                } else {
                    edMobileNumber.setTextColor(Color.parseColor("#CCCCCC"));
                    edMobileNumber.getPaint().setFakeBoldText(false);
                    llPhoneNumberInput.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_phone_number_input"));
                    imClean.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(edPassWord.getText()) && !TextUtils.isEmpty(edMobileNumber.getText())) {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
                    btnNext.setEnabled(Boolean.TRUE);
                } else {
                    btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_default"));
                    btnNext.setEnabled(Boolean.FALSE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
        imClose.setOnClickListener(this);
        tvAreaCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code"));
        tvAreaCode.setOnClickListener(this);
        imAreaCodeShow = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_show"));
        imAreaCodeShow.setOnClickListener(this);
        llPhoneNumber = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number_lay"));
        // Sets the initial enabled state from whatever text the fields hold before any watcher
        // fires; the button background is left as the layout defines it.
        if (TextUtils.isEmpty(edPassWord.getText()) || TextUtils.isEmpty(edMobileNumber.getText())) {
            btnNext.setEnabled(Boolean.FALSE);
            imShowPass.setEnabled(false);
        } else {
            btnNext.setEnabled(Boolean.TRUE);
            imShowPass.setEnabled(true);
        }
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
            // The login listener hears loginUiClose only while the login flag is false; the dialog
            // closes either way.
            if (!(IUtils.getLoginFlag())) {
                NPLoginListener npLoginListener = NPUserCenter.instance().getLoginListener();
                npLoginListener.loginUiClose();
            }
            close();
        } else if (ResourceUtils.getResourceId(getActivity(), "next") == id) {
            // Both values are trimmed, so input made only of spaces counts as empty and the submit
            // is dropped silently.
            mMoblieNumber = edMobileNumber.getText().toString().trim();
            mPassWord = edPassWord.getText().toString().trim();
            if (TextUtils.isEmpty(mMoblieNumber) || TextUtils.isEmpty(mPassWord)) {
                return;
            }
            String code = tvAreaCode.getText().toString();
            // Numbers outside the default area code carry their code as a prefix
            if (!code.equals("86")) {
                mMoblieNumber = code + "-" + mMoblieNumber;
            }
            BoltrendLoginUtils.getInstance().onLogin(getActivity(), mMoblieNumber, mPassWord, 2);
        } else if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
            // Back dismisses only this dialog, allowing state loss so it still works after the
            // host has saved its state.
            dismissAllowingStateLoss();
        } else if (ResourceUtils.getResourceId(getActivity(), "area_code_layout") == id || ResourceUtils.getResourceId(getActivity(), "area_code") == id || ResourceUtils.getResourceId(getActivity(), "area_code_show") == id) {
            showAreaCodeDialog();
        } else if (ResourceUtils.getResourceId(getActivity(), "clean") == id) {
            // Clearing the text also triggers the number watcher, which hides the clear icon and
            // disables next; hiding it here repeats that.
            edMobileNumber.setText("");
            imClean.setVisibility(View.INVISIBLE);
        } else if (id == ResourceUtils.getResourceId(getActivity(), "show_password")) {
            // First click makes mIndex 1 (odd) and shows plain text; the second makes it 2 (even)
            // and masks it again.
            mIndex++;
            if (mIndex % 2 == 0) {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_hidden"));
                edPassWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                imShowPass.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_btn_sdk_login_password_show"));
                edPassWord.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            // After the transformation changes, the cursor is put back at the end of any existing
            // text.
            if (!TextUtils.isEmpty(edPassWord.getText())) {
                edPassWord.setSelection(edPassWord.getText().length());
            }
        } else if (id == ResourceUtils.getResourceId(getActivity(), "forget_pass")) {
            // Sets three global flags before opening the web page; they stay set after this screen
            // goes away.
            NPConst.IS_USER_CENTER = true;
            NPConst.IS_EMAIL_LOGIN = true;
            NPConst.IS_CLICK_EMAIL_LOGIN = true;
            // Opens the reset-password page in NeWebViewActivity with type "mobile", using request
            // code 0.
            Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
            intent.putExtra("url", NPConst.RESET_PASSWPRD_URL);
            intent.putExtra("type", "mobile");
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Shows the in-layout area-code overlay and refills its list from ToolUtils.getAreaCodes on
     * every call, with a new adapter each time.
     */
    private void showAreaCodeDialog() {
        llShowAreaCode.setVisibility(View.VISIBLE);
        mListView = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
        final String[] arrAreas = ToolUtils.getAreaCodes(getActivity());
        // Reads the first entry for logging, so the code list is expected to hold at least one
        // item.
        LogHelper.log("NeLoginFragment arrArea[0] = " + arrAreas[0]);
        AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on any entry hides the overlay, even when the entry yields no code.
                llShowAreaCode.setVisibility(View.GONE);
                String result = arrAreas[position];
                if (!ToolUtils.isEmtpty(result)) {
                    // Only the text after the first plus sign is shown as the code: an entry
                    // "Name+44" splits into "Name" and "44", so "44" is shown; an entry with no
                    // plus, or one ending in it such as "Name+", splits into one piece and leaves
                    // the current code unchanged.
                    String[] area = result.split("\\+");
                    if (area != null && area.length >= 2) {
                        tvAreaCode.setText(area[1]);
                    }
                }
            }
        });
    }


}
