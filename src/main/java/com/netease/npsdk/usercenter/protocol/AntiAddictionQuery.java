/*
 * Asks the server whether the logged-in user is a minor or an adult, and reports the answer
 * through an NPInfoListener, with toasts on failure. The constructor does all the work. It either
 * posts a not-logged-in message at once or sends the query through ComReq. The ComReq response
 * callback stores the status in queryStatus and posts a message. mHandler then turns each message
 * into a toast and/or a listener callback. getQueryStatus returns whatever queryStatus holds at
 * the time: the initial value, or the status from the last successful response.
 */
package com.netease.npsdk.usercenter.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class AntiAddictionQuery
{
    // 未登录
    public final int NO_USER_STATUS = 0;
    // 未成年
    public final int MINOR_STATUS = 1;
    // 已成年
    public final int ADULTS_STATUS = 2;

    /**
     * Message codes for mHandler. They are numbered separately from the 0 to 2 user status values
     * above, and NOT_LOGIN and NO_USER_STATUS are both 0.
     */
    public static final int NOT_LOGIN = 0;
    public static final int QUERY_SUCCESS = 1;
    public static final int QUERY_ERROR = 2;
    public static final int NETWORK_ERROR = 3;

    private Context mContext;
    /**
     * Starts as NO_USER_STATUS and is overwritten only by a successful response, so a NOT_LOGIN
     * callback reports "0".
     */
    private int queryStatus = NO_USER_STATUS;
    private NPInfoListener infoListener = null;

    /**
     * Must run on a thread with a Looper. mHandler is created by a field initializer, which Java
     * runs before this body, and the no-argument Handler binds to the current thread's Looper.
     */
    public AntiAddictionQuery(Context context, NPInfoListener listener)
    {
        mContext = context;
        infoListener = listener;
        if (UserInfo.getUserId() == 0)
        {
            sendMessage(NOT_LOGIN, "");
        }
        else
        {
            IPW writer = new IPW();
            // The query body is a single empty length-prefixed string.
            writer.writeUTF8WithULEB128Length("");
            ComReq comReq = new ComReq();
            comReq.request(mContext, ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false, writer,
                    NPSdkProtocol.ANTI_ADDICTION_QUERY_REQ, NPSdkProtocol.ANTI_ADDICTION_QUERY_RESP,
                    new IHttpListener()
                    {
                        @Override
                        public void response(boolean result, IPR reader, String notes)
                        {
                            LogHelper.log("AntiAddictionQuery result = " + result);
                            String errMsg = "";
                            if (result)
                            {
                                // Response layout is a U8 result code, a length-prefixed message,
                                // and, only when the code is 0, a U8 status byte. For example,
                                // bytes 0, an empty message and 1 give queryStatus 1 and a
                                // callback of (0, "1").
                                int queryResult = reader.readU8();
                                errMsg = reader.readUTF8AsStringWithULEB128Length();

                                LogHelper.log("AntiAddictionQuery #queryResult = " + queryResult + " #errMsg="
                                        + errMsg);

                                if (queryResult == 0)
                                {
                                    // Stored in the field before posting, because the handler
                                    // reads queryStatus rather than msg.obj.
                                    queryStatus = reader.readU8();
                                    LogHelper.log("AntiAddictionQuery queryStatus = " + queryStatus);
                                    sendMessage(QUERY_SUCCESS, queryStatus);
                                    return;
                                }
                            }

                            // Reached when the transport failed or the server code was non-zero. A
                            // networkerror note wins over any server message; otherwise errMsg is
                            // the server text, or "" if no body was parsed.
                            if (notes != null && notes.equals("networkerror"))
                            {
                                sendMessage(NETWORK_ERROR,
                                        ResourceUtils.getString(mContext, "toastmsg_network_error"));
                            }
                            else
                            {
                                sendMessage(QUERY_ERROR, errMsg);
                            }
                        }
                    });
        }
    }

    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Not-logged-in and success both report code 0 with the status as text; only the
                // toast tells them apart for the user.
                case NOT_LOGIN:
                    Toast.makeText(mContext, "请先登陆", Toast.LENGTH_LONG).show();
                    if (infoListener != null)
                    {
                        infoListener.onCallBack(0, queryStatus + "");
                    }
                    break;
                case QUERY_SUCCESS:
                    if (infoListener != null)
                    {
                        infoListener.onCallBack(0, queryStatus + "");
                    }
                    break;
                // An empty message, as when the transport failed without a networkerror note, is
                // replaced by a fixed default text. Both failure cases report code 12.
                case QUERY_ERROR:
                    String errMsg = String.valueOf(msg.obj);
                    if (errMsg == null || errMsg.isEmpty())
                    {
                        errMsg = "防沉迷查询失败";
                    }
                    Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                    if (infoListener != null)
                    {
                        infoListener.onCallBack(12, errMsg);
                    }
                    break;
                case NETWORK_ERROR:
                    // The string posted with NETWORK_ERROR is ignored here and looked up again
                    // from resources.
                    errMsg = ResourceUtils.getString(mContext, "toastmsg_network_error");
                    Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                    if (infoListener != null)
                    {
                        infoListener.onCallBack(12, errMsg);
                    }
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

    public int getQueryStatus()
    {
        return queryStatus;
    }
}
