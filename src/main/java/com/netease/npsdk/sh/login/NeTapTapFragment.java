/*
 * Shows a dialog with the text in LoginInfo.mPrompt and a button that opens LoginInfo.mDownloadUrl
 * through an ACTION_VIEW intent. Closing it, by the close image or the back key, reports a
 * PAY_CANCEL failure to NPSDKHelper.payListener and then dismisses. The OK button opens the link
 * but leaves the dialog showing.
 */
package com.netease.npsdk.sh.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.utils.ResourceUtils;

public class NeTapTapFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_taptap_fragment"), container);
		getDialog().setCanceledOnTouchOutside(false);

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					NPSDKHelper.payListener.payFail(NPResultData.PAY_CANCEL, "pay canceled.");
					NeTapTapFragment.this.dismissAllowingStateLoss();
				}
				return true;
			}
		});

		TextView tvContent = (TextView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "content"));
		tvContent.setText(LoginInfo.mPrompt);

		Button btnOk = (Button) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
		btnOk.setOnClickListener(this);

		ImageView btnClose = (ImageView) rootView.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
		btnClose.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onNoDoubleClick(View view) {
		int id = view.getId();
		if(id == ResourceUtils.getResourceId(getActivity(), "ok")){
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// Uri.parse does not validate the text, and startActivity throws
			// ActivityNotFoundException if no app handles the URI.
			Uri content_url = Uri.parse(LoginInfo.mDownloadUrl);
			intent.setData(content_url);
			startActivity(intent);
		}else if(ResourceUtils.getResourceId(getActivity(), "close") == id){
			NPSDKHelper.payListener.payFail(NPResultData.PAY_CANCEL, "pay canceled.");
			dismissAllowingStateLoss();
		}
	}
}
