/*
 * Logs the user out. The constructor first posts a success message, which clears the login flag
 * and shows a toast, and then sends the session id to the server. The server's answer posts
 * further messages to mHandler, which turns them into toasts on the Handler's thread. The
 * listener's logoutSuccess is called directly from the response callback.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPLogoutListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

public class LogoutProtocol
{
    public static final int LOGOUT_SUCCESS = 1;
    public static final int LOGOUT_ERROR = 2;
    public static final int NETWORK_ERROR = 3;
    private Activity mActivity;

    /**
     * Needs a Looper on the calling thread, because mHandler is set up by a field initializer
     * before this body runs and binds to that Looper.
     */
    public LogoutProtocol(Activity activity, NPLogoutListener listener)
    {
        mActivity = activity;
        // Posted before any request, so the local login flag is cleared and the toast shown
        // whatever the server later answers. A server success posts the same message again.
        sendMessage(LOGOUT_SUCCESS, "");

        IPW writer = new IPW();
        // The body is the session id as one length-prefixed string.
        writer.writeUTF8WithULEB128Length(UserInfo.getSessionId());
        ComReq comReq = new ComReq();
        comReq.request(activity, ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false, writer, NPSdkProtocol.LOGOUT_REQ, NPSdkProtocol.LOGOUT_RESP,
                new IHttpListener()
                {
                    @Override
                    public void response(boolean result, IPR reader, String notes)
                    {
                        if (result)
                        {
                            int reResult = reader.readU8();
                            String errMsg = reader.readUTF8AsStringWithULEB128Length();
                            if (reResult == 0)
                            {
                                sendMessage(LOGOUT_SUCCESS, "");
                                if (listener != null)
                                {
                                    // Called from the response callback itself rather than through
                                    // mHandler, so it may run on a different thread from the
                                    // toasts.
                                    listener.logoutSuccess();
                                }
                                return;
                            }
                            else
                            {
                                // There is no return here, so after a server error the note check
                                // below still runs.
                                sendMessage(LOGOUT_ERROR, errMsg);
                            }
                        }
                        // When the transport fails without a networkerror note, nothing is posted
                        // and the listener is not called.
                        if (notes != null && notes.equals("networkerror"))
                        {
                            sendMessage(NETWORK_ERROR, "");
                        }
                    }
                });
    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case LOGOUT_SUCCESS:
                    IUtils.setLoginFlag(false);
                    Toast.makeText(mActivity, "token已被注销", Toast.LENGTH_LONG).show();
                    break;
                case LOGOUT_ERROR:
                    String msgErr = String.valueOf(msg.obj);
                    // An empty server message falls back to a fixed default text.
                    if (msgErr.isEmpty())
                    {
                        msgErr = "退出失败";
                    }
                    Toast.makeText(mActivity, msgErr, Toast.LENGTH_LONG).show();
                    break;
                case NETWORK_ERROR:
                    Toast.makeText(mActivity, ResourceUtils.getString(mActivity, "toastmsg_network_error"), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    private void sendMessage(int what, Object obj)
    {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }
}
