/*
 * Requests and checks verification codes with the server, reporting through
 * NPInfoListener.onCallBack(code, text), where code 0 means success. getVerifyCode writes the type
 * and account into an IPW buffer, shows a loading dialog while waiting, and reads a fixed response
 * layout directly. checkVerifyCode builds its body with CheckVerifyCodeChunkBuilder and decodes
 * the reply through ProtocolParser and a chunk parser. The shared instance keeps no per-request
 * state; each call's data lives in its parameters and callback.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.usercenter.chunk.CheckVerifyCodeChunk;
import com.netease.npsdk.usercenter.chunk.CheckVerifyCodeChunkBuilder;
import com.netease.npsdk.usercenter.chunk.CheckVerifyCodeChunkParser;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;

/**
 * 验证码的交互，包括获取和校验
 */
public class VerifyCodeProtocol {

    /**
     * Created on the first call to instance(); the class has no other fields.
     */
    private static VerifyCodeProtocol instance = null;

    public static VerifyCodeProtocol instance() {
        if (instance == null) {
            instance = new VerifyCodeProtocol();
        }
        return instance;
    }

    /**
     * 获取验证码
     * 
     * @param activity
     *            上下文
     * @param type
     *            验证码的类型
     * @param account
     *            账号
     * @param infoListener
     *            回调函数参数
     */
    public void getVerifyCode(final Activity activity, int type, String account,
            final NPInfoListener infoListener) {

        // The dialog is dismissed as the first step of the response, so it closes on success,
        // rejection and network failure alike.
        final LoadingDialog loadingDialog = new LoadingDialog(activity);
        loadingDialog.show();

        final IPW writer = new IPW();
        writer.writeU8(type);
        writer.writeUTF8WithULEB128Length(account);

        ComReq comReq = new ComReq();
        comReq.request(activity, ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, false, writer,
                NPSdkProtocol.GET_VERIFY_CODE_REQ, NPSdkProtocol.GET_VERIFY_CODE_RESP,
                new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR reader,
                                         String notes) {

                        loadingDialog.dismiss();

                        LogHelper.log("getVerifyCode: result=" + result);

                        // A localized default, used only when the request itself failed and the
                        // failure was not a network error.
                        String errMsg = ResourceUtils.getString(activity, "toastmsg_getcaptcha_error");
                        if (result) {
                            // The response layout is a result byte, a length-prefixed message and
                            // an interval byte (0–255). On success the interval is passed as text,
                            // so an interval of 60 gives onCallBack(0, "60").
                            int checkResult = reader.readU8();
                            String msg = reader.readUTF8AsStringWithULEB128Length();
                            int intervalTime = reader.readU8();

                            LogHelper.log("getVerifyCode response: #checkResult=" + checkResult
                                    + " #msg=" + msg + " #intervalTime=" + intervalTime);
                            if (checkResult == 0) {
                                infoListener.onCallBack(0, "" + intervalTime);
                                return;
                            } else {
                                // A rejection reports the server's msg here. Because result is
                                // true, the else-if below then sends no second failure callback
                                // unless notes is "networkerror".
                                infoListener.onCallBack(NPResultData.GET_VERIFY_CODE_FAIL, msg);
                            }
                        }

                        // The network check runs whether or not the request returned data.
                        if (notes != null && notes.equals("networkerror")) {
                            infoListener.onCallBack(NPResultData.NETWORK_ERROR,
                                    ResourceUtils.getString(activity, "toastmsg_network_error"));
                        } else if (!result) {
                            infoListener.onCallBack(NPResultData.GET_VERIFY_CODE_FAIL, errMsg);
                        }
                    }
                });
    }

    /**
     * 校验验证码
     * 
     * @param activity
     *            上下文
     * @param type
     *            验证码的类型
     * @param account
     *            账号
     * @param code
     *            验证码
     * @param passwd
     *            密码
     * @param infoListener
     *            回调函数参数
     */
    public void checkVerifyCode(final Activity activity, int type, String account,
            String code, String passwd, final NPInfoListener infoListener) {
        CheckVerifyCodeChunkBuilder checkCodeChunkBuilder =
                new CheckVerifyCodeChunkBuilder(type, account, code, passwd);

        // The header depends on the global login flag: the base-info header when logged in, the
        // device header otherwise.
        int chunkHeaderType = ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER;
        if (IUtils.getLoginFlag()) {
            chunkHeaderType = ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER;
        }

        ComReq comReq = new ComReq();
        // The chunk builder takes the place of a raw IPW buffer as the request body.
        comReq.request(activity, chunkHeaderType, true, checkCodeChunkBuilder,
                NPSdkProtocol.CHECK_VERIFY_CODE_REQ, NPSdkProtocol.CHECK_VERIFY_CODE_RESP,
                new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR reader, String notes) {
                        LogHelper.log("checkVerifyCode: #response=" + result);

                        String errMsg = "";
                        if (result) {
                            // Only the CHECK_VERIFY_CODE_RESP parser is registered, so get below
                            // returns that chunk or null.
                            ProtocolParser parser = new ProtocolParser();
                            CheckVerifyCodeChunkParser checkCodeChunkParser =
                                    new CheckVerifyCodeChunkParser();
                            parser.addChunkParser(NPSdkProtocol.CHECK_VERIFY_CODE_RESP,
                                    checkCodeChunkParser);
                            try {
                                ProtocolData protocolData = parser.parse(reader.byteArray());
                                CheckVerifyCodeChunk checkCodeChunk =
                                        (CheckVerifyCodeChunk) protocolData
                                                .get(NPSdkProtocol.CHECK_VERIFY_CODE_RESP);
                                // If the chunk is missing or parsing throws ProtocolException,
                                // errMsg stays empty and the failure callback carries "".
                                if (checkCodeChunk != null) {

                                    // The server text is captured before the result is tested, so
                                    // it is passed both with code 0 and with
                                    // CHECK_VERIFY_CODE_FAIL.
                                    errMsg = checkCodeChunk.errorMsg;
                                    LogHelper.log("checkVerifyCode: #result="
                                            + checkCodeChunk.result + " #msg="
                                            + checkCodeChunk.errorMsg);
                                    if (checkCodeChunk.result == 0) {
                                        infoListener.onCallBack(0, errMsg);
                                        return;
                                    }
                                }
                            } catch (ProtocolException e) {
                                e.printStackTrace();
                            }
                        }

                        // a failed check also reports back, with the server's message
                        if (notes != null && notes.equals("networkerror")) {
                            infoListener.onCallBack(NPResultData.NETWORK_ERROR,
                                    ResourceUtils.getString(activity, "toastmsg_network_error"));
                        } else {
                            // For example, chunk result 2 with errorMsg "wrong" produces
                            // onCallBack(CHECK_VERIFY_CODE_FAIL, "wrong").
                            infoListener.onCallBack(NPResultData.CHECK_VERIFY_CODE_FAIL, errMsg);
                        }
                    }
                });
    }
}
