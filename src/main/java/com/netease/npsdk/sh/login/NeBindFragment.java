/*
 * Shows a mobile-number entry screen inside a dialog fragment, with an area-code picker, a switch
 * to email login and a close button. onCreateView inflates the layout and calls initView, which
 * looks each widget up by resource name and registers the fragment as their click listener. Clicks
 * then arrive in onNoDoubleClick, which picks a branch by comparing the view id against ids
 * resolved by name. The text watcher keeps the next button and clean icon in step with the field,
 * and the popup list writes the chosen code into tvAreaCode.
 */
package com.netease.npsdk.sh.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.adapter.AreaCodeAdapter;
import com.netease.npsdk.sh.tool.ToolUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class NeBindFragment extends BaseFragment {
	private EditText edMobileNumber;
	private LinearLayout llNetEaseEmailLogin;
	private Button btnNext;
	private ImageView imClose;
	private ImageView imClean;
	/**
	 * Holds the trimmed field text, captured only when the next button is tapped.
	 */
	private String mMoblieNumber;
	private TextView tvAreaCode;
	private ImageView imAreaCodeShow;
	/**
	 * Points at the list inside the most recently opened area-code popup and is replaced each time
	 * one opens.
	 */
	private ListView mListView;
	private LinearLayout llPhoneNumber;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// With a non-null container the layout is attached to it and the container itself is
		// returned, so initView searches for widgets from there.
		View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_bind_fragment"),container);
		// getDialog requires the fragment to be shown as a dialog; tapping outside it no longer
		// dismisses it.
		getDialog().setCanceledOnTouchOutside(false);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		imClean = (ImageView)view.findViewById(ResourceUtils.getResourceId(getActivity(), "clean"));
		imClean.setOnClickListener(this);
		llNetEaseEmailLogin = (LinearLayout)view.findViewById(ResourceUtils.getResourceId(getActivity(), "netease_email_login"));
		llNetEaseEmailLogin.setOnClickListener(this);
		btnNext = (Button)view.findViewById(ResourceUtils.getResourceId(getActivity(), "next"));
		btnNext.setOnClickListener(this);
		edMobileNumber = (EditText)view.findViewById(ResourceUtils.getResourceId(getActivity(), "moble_number"));
		edMobileNumber.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field gets the pressed-look background and hides the clean icon;
				// INVISIBLE keeps its layout space so the row does not shift.
				if(!ToolUtils.isEmtpty(s.toString())){
					btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step"));
					imClean.setVisibility(View.VISIBLE);
				}else{
					btnNext.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_next_step_pressed"));
					imClean.setVisibility(View.INVISIBLE);
				}
				// Emptiness is tested again on the EditText's own text with TextUtils, and only
				// this test decides whether next can be tapped.
				if (TextUtils.isEmpty(edMobileNumber.getText())) {
					btnNext.setEnabled(false);
				} else {
					btnNext.setEnabled(true);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		imClose = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "close"));
		imClose.setOnClickListener(this);
		tvAreaCode = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"area_code"));
		tvAreaCode.setOnClickListener(this);
		imAreaCodeShow = (ImageView) view.findViewById(ResourceUtils.getResourceId(getActivity(),"area_code_show"));
		imAreaCodeShow.setOnClickListener(this);
		llPhoneNumber = (LinearLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "phone_number_lay"));
	}

	@Override
	public void onNoDoubleClick(View v) {
		int viewId = v.getId();
		// Ids are resolved by name at runtime rather than through constants, so an if-else chain
		// is used and the first match wins.
		if(viewId == ResourceUtils.getResourceId(getActivity(), "netease_email_login")){
			NeEmailLoginFragment emailBindFragment = new NeEmailLoginFragment();
			Bundle args = new Bundle();
			// The email fragment receives oType 2 through its arguments Bundle.
			args.putInt("oType", 2);
			emailBindFragment.setArguments(args);
			emailBindFragment.show(getFragmentManager(), "NeEmailLoginFragment");
		}else if(ResourceUtils.getResourceId(getActivity(), "close") == viewId){
			close();
		}else if(ResourceUtils.getResourceId(getActivity(), "next") == viewId){
			// Trimming means input made only of spaces counts as empty.
			mMoblieNumber = edMobileNumber.getText().toString().trim();
			if(mMoblieNumber != null && !mMoblieNumber.equals("")){
				tvAreaCode.getText().toString();
			}
		}else if(ResourceUtils.getResourceId(getActivity(), "im_back") == viewId){
			dismissAllowingStateLoss();
		}else if(ResourceUtils.getResourceId(getActivity(), "area_code") == viewId || ResourceUtils.getResourceId(getActivity(), "area_code_show") == viewId){
			showAreaCodeDialog();
		}else if(ResourceUtils.getResourceId(getActivity(), "clean") == viewId){
			// Clearing the text also fires the watcher, which disables next and hides the clean
			// icon.
			edMobileNumber.setText("");
			imClean.setVisibility(View.INVISIBLE);
		}
	}
	
	@SuppressLint("InflateParams")
	private void showAreaCodeDialog() {
		View contentView = LayoutInflater.from(getActivity()).inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_area_code_dialog"), null, false);
		// The 254 by 156 dp size is converted to pixels by dip2pixel; the final true makes the
		// popup focusable so it takes key and touch input.
		final PopupWindow window = new PopupWindow(contentView,dip2pixel(254.0F), dip2pixel(156.0F),true);
		window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Anchored directly below the phone-number row with no offset.
        window.showAsDropDown(llPhoneNumber,0, 0);
        mListView = (ListView) contentView.findViewById(ResourceUtils.getResourceId(getActivity(), "area_code_list"));
        final String[] arrAreas = ToolUtils.getAreaCodes(getActivity());
        LogHelper.log("NeBindFragment arrArea[0] = " + arrAreas[0]);
        AreaCodeAdapter adapter = new AreaCodeAdapter(getActivity(), arrAreas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes the same array that was handed to the adapter.
				String data = arrAreas[position];
				if (!ToolUtils.isEmtpty(data)) {
					// entries look like "<name>+<code>"; show the code part
					String[] splits = data.split("\\+");
					// For an entry such as "Foo+86" the split gives ["Foo", "86"] and the label
					// shows 86 without the plus; an entry with no plus gives one element and
					// leaves the label unchanged.
					if (splits != null && splits.length >= 2) {
						tvAreaCode.setText(splits[1]);
					}
				}
				// The popup closes after every tap, whether or not the label changed.
				window.dismiss();
				
			}
		});
	}
	
}
