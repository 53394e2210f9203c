/*
 * Carries out an account switch by clearing the login state and notifying a logout listener. The
 * constructor stores the activity and listener, then posts SWITCH_ACCOUNT_SUCCESS to its own
 * handler, so no server request is made. The handler runs on the constructing thread's Looper. The
 * failure cases show toasts instead of calling a listener.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPLogoutListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.bean.BoltrendResult;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class SwitchAccountProtocol {
    public static final int SWITCH_ACCOUNT_SUCCESS = 1;
    public static final int SWITCH_ACCOUNT_ERROR   = 2;
    public static final int NETWORK_ERROR          = 3;

    private Activity         mActivity = null;
    private NPLogoutListener logoutListener = null;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SWITCH_ACCOUNT_SUCCESS:
                    // Both the flag saved through AccountUtil and the in-memory IUtils flag are
                    // cleared before any listener runs, so the listener already sees a logged-out
                    // state.
                    AccountUtil.setLoginFlag(mActivity, false);
                    IUtils.setLoginFlag(false);
                    if (logoutListener != null) {
                        logoutListener.logoutSuccess();
                    } else {
                        // When no listener was passed in, the global login listener from
                        // NPUserCenter receives the switch-account code and message instead. This
                        // requires that listener to have been registered.
                        NPUserCenter.instance().getLoginListener().logoutSuccess(
                                BoltrendResult.SWITCH_ACCOUNT_CODE,
                                BoltrendResult.SWITCH_ACCOUNT_MSG);
                    }
                    break;
                case SWITCH_ACCOUNT_ERROR:
                    String errMsg = String.valueOf(msg.obj);
                    // An empty message is replaced with a fixed default before the toast is shown.
                    if (errMsg.isEmpty()) {
                        errMsg = "退出失败";
                    }
                    Toast.makeText(mActivity, errMsg, Toast.LENGTH_LONG).show();
                    break;
                case NETWORK_ERROR:
                    Toast.makeText(mActivity,
                            ResourceUtils.getString(mActivity, "toastmsg_network_error"),
                            Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    public SwitchAccountProtocol(Activity activity, NPLogoutListener listener) {

        // Both fields must be set before the post below, because the handler reads them when it
        // processes the message.
        mActivity = activity;
        logoutListener = listener;
        // Posting instead of calling directly defers the flag changes and the callback until the
        // constructor has returned and the Looper handles the message.
        sendMessage(SWITCH_ACCOUNT_SUCCESS, "");
    }

    /**
     * Queues the code and payload on mHandler, which processes them on its own thread.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
