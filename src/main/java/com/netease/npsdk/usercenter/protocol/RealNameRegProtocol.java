/*
 * Submits a name, a mobile number and an ID number for real-name verification, and records the
 * outcome in UserInfo. The constructor checks the login flag, then sends the three strings through
 * ComReq. The response callback posts a success or failure message. mHandler then, on its Looper
 * thread, updates the verification state, shows any error toast and calls the
 * NPRealNameRegListener with "SUCCESS" or "FAIL".
 */
package com.netease.npsdk.usercenter.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

public class RealNameRegProtocol
{
    /**
     * Handler message codes, numbered from 0 here, while the other protocol classes in this
     * package start theirs at 1.
     */
    public static final int REG_SUCCESS = 0;
    public static final int REG_ERROR = 1;
    public static final int NETWORK_ERROR = 2;

    private NPRealNameRegListener rnrListener = null;
    private Context mContext;

    /**
     * Must be called on a thread with a Looper. It may show a toast directly, and mHandler, built
     * by a field initializer before this body runs, binds to the current Looper.
     */
    public RealNameRegProtocol(Context context, String name, String mobileNum, String IDNum,
            NPRealNameRegListener listener)
    {
        mContext = context;
        rnrListener = listener;
        // When not logged in, only a toast is shown: no request is sent and the listener is never
        // called.
        if (!IUtils.getLoginFlag())
        {
            Toast.makeText(mContext, ResourceUtils.getString(mContext, "toastmsg_user_notlogin"), Toast.LENGTH_SHORT).show();
        }
        else
        {
            IPW writer = new IPW();
            // The three strings are written in this fixed order, each length-prefixed, with no
            // field markers between them.
            writer.writeUTF8WithULEB128Length(name);
            writer.writeUTF8WithULEB128Length(mobileNum);
            writer.writeUTF8WithULEB128Length(IDNum);
            ComReq comReq = new ComReq();
            comReq.request(context, ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false, writer, NPSdkProtocol.CERTIFICATION_REQ,
                    NPSdkProtocol.CERTIFICATION_RESP,
                    new IHttpListener()
                    {
                        @Override
                        public void response(boolean result, IPR reader, String notes)
                        {
                            LogHelper.log("RealNameReg result = " + result);
                            String errMsg = "";
                            if (result)
                            {
                                // Unlike the other responses in this package, the result code here
                                // is a U16. A value of 0 means success, and the message is then
                                // unused.
                                int regResult = reader.readU16();
                                errMsg = reader.readUTF8AsStringWithULEB128Length();

                                LogHelper.log("RealNameReg #regResult = " + regResult + " #errMsg="
                                        + errMsg);

                                if (regResult == 0)
                                {
                                    sendMessage(REG_SUCCESS, regResult);
                                    return;
                                }
                            }

                            // A networkerror note overrides any server message; otherwise
                            // REG_ERROR gets the server message, or "" when no body was read.
                            if (notes != null && notes.equals("networkerror"))
                            {
                                sendMessage(NETWORK_ERROR, ResourceUtils.getString(mContext, "toastmsg_network_error"));
                            }
                            else
                            {
                                sendMessage(REG_ERROR, errMsg);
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
                case REG_SUCCESS:
                    // The verification state is set before the listener runs, so the listener
                    // already sees it updated.
                    UserInfo.setVerified(UserInfo.REAL_NAME_SUCCESS);// 实名制成功
                    if (rnrListener != null)
                    {
                        rnrListener.realNameRegSuccess("SUCCESS");
                    }
                    break;
                case REG_ERROR:
                    UserInfo.setVerified(UserInfo.REAL_NAME_FAIL);

                    String errMsg = String.valueOf(msg.obj);
                    // An empty message falls back to a default string from resources.
                    if (errMsg == null || errMsg.isEmpty())
                    {
                        errMsg = ResourceUtils.getString(mContext, "toastmsg_realname_fail");
                    }
                    Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                    if (rnrListener != null)
                    {
                        // The listener receives only "FAIL"; the detailed reason appears only in
                        // the toast.
                        rnrListener.realNameRegFail("FAIL");
                    }
                    break;
                case NETWORK_ERROR:
                    UserInfo.setVerified(UserInfo.REAL_NAME_FAIL);

                    // The posted text is discarded and the resource string is looked up again.
                    errMsg = ResourceUtils.getString(mContext, "toastmsg_network_error");
                    Toast.makeText(mContext, errMsg, Toast.LENGTH_LONG).show();
                    if (rnrListener != null)
                    {
                        rnrListener.realNameRegFail("FAIL");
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
}
