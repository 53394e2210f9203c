/*
 * Dialog that asks the user to confirm removing one saved account, which is passed in through its
 * arguments. Cancel broadcasts NoDeleteUser. OK removes the account from NPUserCenter's account
 * list through AccountUtil and then broadcasts DeleteUser. Both buttons dismiss the dialog.
 */
package com.netease.npsdk.sh.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * DO: 删除用户
 */
public class DeleteAccountFragment extends BaseFragment {
    /**
     * Account to delete, read from the Serializable argument under key index; only its account
     * string is used when OK is pressed.
     */
    private User mUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_delete_account_layout"), container);
        // Outside touches are ignored, leaving the two buttons as the on-screen way to close.
        getDialog().setCanceledOnTouchOutside(false);
        mUser = (User) getArguments().getSerializable("index");
        initView(view);
        return view;
    }

    /**
     * 初始化布局
     */
    private void initView(View view) {
        // Both buttons use this fragment as listener, and onNoDoubleClick tells them apart by
        // resource id.
        Button tvCancle = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        tvCancle.setOnClickListener(this);
        Button tvOk = (Button) view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onNoDoubleClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle")) {
            Intent intent = new Intent();
            intent.setAction("NoDeleteUser");
            getActivity().sendBroadcast(intent);
            dismissAllowingStateLoss();

        } else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
            // The deletion call completes before DeleteUser is sent. dismissAllowingStateLoss is
            // used in both branches so a click after the Activity saved its state does not throw.
            AccountUtil.deleteAccount(getActivity(), NPUserCenter.instance().accountList, mUser.getAccount());
            Intent intent = new Intent();
            intent.setAction("DeleteUser");
            getActivity().sendBroadcast(intent);
            dismissAllowingStateLoss();
        }
    }
}
