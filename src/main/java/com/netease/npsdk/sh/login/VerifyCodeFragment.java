/*
 * Lets the user type the SMS code sent to a mobile number and logs in as soon as six characters
 * are present. A hidden NeEditText takes the input, and after each change its text is copied one
 * character per box into six TextViews, while a second row of views marks the next box to fill. A
 * 60-second CountDownTimer locks the resend button and shows the remaining seconds; when it ends
 * the button is re-enabled. Resending restarts the timer and asks VerifyCodeProtocol for a new
 * code. The timer is cancelled on both dismiss and onDestroyView so its callbacks stop touching
 * views that are gone.
 */
package com.netease.npsdk.sh.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.customview.NeEditText;
import com.netease.npsdk.sh.profile.NeUserHelpActivity;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.protocol.VerifyCodeProtocol;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

/*
 * 输入验证码界面
 */
public class VerifyCodeFragment extends BaseFragment {

	/**
	 * Countdown length in seconds; init multiplies it into milliseconds.
	 */
	private int mTime = 60;
	private TimeCount timer;
	private Button btnReSend;
	private TextView tvTime;
	private TextView tvShowProtocol;
	private TextView tvNoCode;

	/**手机号码**/
	private String mMobileNumber;
	/**
	 * Number of code characters and boxes; both view arrays are sized by it.
	 */
	private static int MAX = 6;

	private NeEditText edVerifyCode;

	private String mCode;

	/** 设置边框 **/
	private TextView[] tvFlag;

	/** 验证码文本 **/
	private TextView[] tvCode;
	/**
	 * Time of the last tap on resend, in epoch milliseconds, used to ignore repeated taps.
	 */
	private long lastClickTime = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
				"ne_sh_verify_code_fragment"), container);
		getDialog().setCanceledOnTouchOutside(false);
		// The argument key is spelled "moblie", and callers must use the same spelling.
		mMobileNumber = getArguments().getString("moblie");
		initView(view);
		init();
		return view;
	}

	private void init() {
		// 60 × 1000 = 60000 ms in total, with a tick every 1000 ms.
		timer = new TimeCount(mTime*1000, 1000);
		timer.start();
	}

	private void initView(View view) {
		ImageView imBack = (ImageView) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "im_back"));
		imBack.setOnClickListener(this);

		ImageView imClose = (ImageView) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "close"));
		imClose.setOnClickListener(this);

		TextView tvMobile = (TextView) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "show_mobile"));
		tvMobile.setText(ResourceUtils.getString(getActivity(),
				"verify_code_fragment_send_to")
				+ mMobileNumber);
		// 验证码计时
		tvTime = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "time"));
		tvTime.setOnClickListener(this);
		tvShowProtocol = (TextView) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "show_protocol"));
		tvShowProtocol.setOnClickListener(this);
		btnReSend = (Button) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "re_send"));
		btnReSend.setOnClickListener(this);
		tvNoCode = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "no_code"));
		tvNoCode.setOnClickListener(this);

		// 设置边框
		tvFlag = new TextView[MAX];
		// 设置验证码文本
		tvCode = new TextView[MAX];

		tvFlag[0] = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "tv0"));
		tvFlag[1] = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "tv1"));
		tvFlag[2] = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "tv2"));
		tvFlag[3] = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "tv3"));
		tvFlag[4] = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "tv4"));
		tvFlag[5] = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "tv5"));
		for (int i = 0; i < MAX; i++) {
			// Every border view starts with tag 1.
			tvFlag[i].setTag(1);
		}
		tvCode[0] = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "tv_code_0"));
		tvCode[1] = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "tv_code_1"));
		tvCode[2] = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "tv_code_2"));
		tvCode[3] = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "tv_code_3"));
		tvCode[4] = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "tv_code_4"));
		tvCode[5] = (TextView) view.findViewById(ResourceUtils.getResourceId(
				getActivity(), "tv_code_5"));

		edVerifyCode = (NeEditText) view.findViewById(ResourceUtils
				.getResourceId(getActivity(), "ed_code"));
		setEditTextListener();
		// The cursor is hidden because the boxes, not the edit field, show what has been typed.
		edVerifyCode.setCursorVisible(false);
	}

	/**
	 * 输入验证码判断登录
	 */
	private void setEditTextListener() {
		edVerifyCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mCode = edVerifyCode.getText().toString();
				// Login fires on every change that leaves six or more characters, with mode 1 and
				// the number from the arguments.
				if (mCode.length() >= MAX) {
					BoltrendLoginUtils.getInstance().onLogin(getActivity(),
							mMobileNumber, mCode, 1);
				}
				for (int i = 0; i < MAX; i++) {
					// Characters beyond the text length are cleared and hidden, so deleting a
					// digit empties its box.
					if (i < mCode.length()) {
						tvCode[i].setVisibility(View.VISIBLE);
						tvCode[i].setText(String.valueOf(mCode.charAt(i)));
						if (i + 1 < MAX) {
							tvFlag[i + 1]
									.setBackgroundResource(ResourceUtils
											.getDrawableId(getActivity(),
													"ne_sh_verify_code_p"));
						}
					} else {
						tvCode[i].setVisibility(View.INVISIBLE);
						tvCode[i].setText("");
					}
				}

				// num ends at (filled boxes − 1), so box num+1 is the next empty one. For "123",
				// num is 2 and only tvFlag[3] gets the "p" background; with all six filled no
				// index matches and every box gets "n". This pass sets the final backgrounds,
				// replacing those set in the loop above.
				int num = -1;
				for (int i = 0; i < MAX; i++) {
					if (!TextUtils.isEmpty(tvCode[i].getText().toString())) {
						num++;
					}
				}
				for (int j = 0; j < MAX; j++) {
					if (j == num + 1) {
						tvFlag[j]
								.setBackgroundResource(ResourceUtils
										.getDrawableId(getActivity(),
												"ne_sh_verify_code_p"));
					} else {
						tvFlag[j]
								.setBackgroundResource(ResourceUtils
										.getDrawableId(getActivity(),
												"ne_sh_verify_code_n"));
					}
				}
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The timer can fire after the dialog is gone, so it is stopped here as well as in
		// onDestroyView.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onNoDoubleClick(View v) {
		int id = v.getId();
		long currentTime = System.currentTimeMillis();
		if (ResourceUtils.getResourceId(getActivity(), "im_back") == id) {
			dismissAllowingStateLoss();
		} else if (ResourceUtils.getResourceId(getActivity(), "close") == id) {
			// If the user is not yet logged in, the login listener hears that the login UI closed
			// before close() runs.
			if (!IUtils.getLoginFlag()) {
				NPLoginListener listener = NPUserCenter.instance()
						.getLoginListener();
				listener.loginUiClose();
			}
			close();
		} else if (ResourceUtils.getResourceId(getActivity(), "no_code") == id) {
			Intent intent = new Intent(getActivity(), NeWebViewActivity.class);
			// These flags make the web view report a pay failure on leaving and attach the auth
			// cookie once for this help page.
			NPConst.IS_USER_CENTER = false;
			NPConst.IS_EMAIL_LOGIN =false;
			intent.putExtra("url", NPConst.USER_HELP);
			startActivityForResult(intent, 0);

		} else if (ResourceUtils.getResourceId(getActivity(), "re_send") == id) {
			 // Taps less than or equal to 1000 ms after the previous tap are ignored, and every
			 // tap updates lastClickTime, even an ignored one. Taps at 0, 800 and 1900 ms: the
			 // first runs, 800 is ignored (800 ≤ 1000), and 1900 runs (1900 − 800 = 1100).
			 int MIN_CLICK_DELAY_TIME = 1000;
			 if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			init();
			final Activity activity = getActivity();
			VerifyCodeProtocol.instance().getVerifyCode(activity,1,mMobileNumber, new NPInfoListener() {
				
				@Override
				public void onCallBack(int code, String info) {
					// Code 0 shows the standard "sent" message, code 10 shows the server's text,
					// and other codes show nothing.
					if(code == 0){
						Toast.makeText(activity, ResourceUtils.getString(activity, "toastmsg_captcha_sent"), Toast.LENGTH_SHORT).show();
					}else if(code == 10){
						Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
					}
				}
			});
			 }
			 lastClickTime = currentTime;
		} else if (id == ResourceUtils.getResourceId(getActivity(),
				"show_protocol")) {
			 Intent intent = new Intent(getActivity(),
			 NeUserHelpActivity.class);
			 intent.putExtra("protocol", true);
			startActivity(intent);
		}

	}

	// 验证码计时
	class TimeCount extends CountDownTimer {
		TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Views are updated only while the fragment is visible.
			if (isVisible()) {
				// 计时完毕时触发
				btnReSend.setClickable(true);
				btnReSend.setTextColor(Color.parseColor("#E82B3A"));
				btnReSend.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_re_send_p"));
				tvTime.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 计时过程显示
			btnReSend.setClickable(false);
			btnReSend.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_re_send_u"));
			btnReSend.setTextColor(Color.parseColor("#CCCCCC"));
			tvTime.setVisibility(View.VISIBLE);
			// sp2pixel turns 11 sp into pixels, which is why the unit passed is PX.
			tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2pixel(11f));
			tvTime.setTextColor(Color.parseColor("#CCCCCC"));
			// Integer division drops the fraction, e.g. 12500 ms left shows "12s".
			tvTime.setText(millisUntilFinished / 1000 + "s");
		}
	}
}
