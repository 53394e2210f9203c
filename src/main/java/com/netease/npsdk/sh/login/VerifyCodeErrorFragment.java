/*
 * Shows a non-dismissable dialog about a verification code problem that offers to send a preset
 * SMS. Tapping OK hands the stored number and text to ToolUtils.sendSmsWithBody and closes the
 * dialog, and cancel just closes it.
 */
package com.netease.npsdk.sh.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class VerifyCodeErrorFragment extends BaseFragment {

	/**手机号码**/
	private String mNumber = "106900000000000";
	/**短信发送内容**/
	private String mContent = "zhdl";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_verify_code_error"),container);
		// Outside touches are ignored, so the user must answer with a button.
		getDialog().setCanceledOnTouchOutside(false);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		Button btnOk = (Button)view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
		btnOk.setOnClickListener(this);
		Button btnCancle = (Button)view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
		btnCancle.setOnClickListener(this);
		
	}

	@Override
	public void onNoDoubleClick(View v) {
		int id = v.getId();
		if(ResourceUtils.getResourceId(getActivity(), "close") == id){
			// dismissAllowingStateLoss lets the dialog close even if the activity state has
			// already been saved.
			dismissAllowingStateLoss();
		}else if(id == ResourceUtils.getResourceId(getActivity(), "ok")){
			// The message is handed off before dismissing, while getActivity() still returns the
			// host.
			ToolUtils.sendSmsWithBody(getActivity(), mNumber, mContent);
			dismissAllowingStateLoss();
		}else if(id == ResourceUtils.getResourceId(getActivity(), "cancle")){
			dismissAllowingStateLoss();
		}
	}

}
