/*
 * Wraps five gift requests to the server. Each one sends a small IPW-encoded body through ComReq
 * and answers through an NPInfoListener with a result code and a string. Every response starts the
 * same way: a U8 result code and a length-prefixed message, then, when the code is 0, a payload
 * that depends on the request. The three list requests read a U64 record count and build a JSON
 * array on a new thread, so their success callback comes from that thread. Failures report
 * NETWORK_ERROR on a networkerror note, otherwise a request-specific failure code.
 */
package com.netease.npsdk.usercenter.protocol;

import android.app.Activity;
import android.content.Context;

import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields; all state lives in the readers and listeners passed through each call.
 */
public class GiftInfoIml
{
    private static GiftInfoIml instance;

    /**
     * Lazily creates the single instance. The method is synchronized so that two threads calling
     * at once cannot each create one.
     */
    public static synchronized GiftInfoIml instance()
    {
        if (instance == null)
        {
            instance = new GiftInfoIml();
        }
        return instance;
    }

    /**
     * Fetches gift records using the BASEINFO chunk header and returns them as JSON array text.
     * Unlike the other two list calls, each record here starts with an isget byte and ends with a
     * code string. The icon is passed on as read, without URL decoding.
     */
    public void getGiftInfo(Activity activity, final NPInfoListener infoListener)
    {
        IPW writer = new IPW();
        // The request body is one empty length-prefixed string, so the call carries no parameters
        // of its own.
        writer.writeUTF8WithULEB128Length("");

        ComReq comReq = new ComReq();
        // Every call in this class passes false and a REQ/RESP id pair the same way; only the
        // header type, the body and the protocol ids differ.
        comReq.request(activity, ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false, writer,
                NPSdkProtocol.GET_GIFT_INFO_REQ, NPSdkProtocol.GET_GIFT_INFO_RESP,
                new IHttpListener()
                {
                    @Override
                    public void response(boolean result, final IPR reader, String notes)
                    {
                        LogHelper.log("getGiftInfo #result=" + result + " #notes=" + notes);
                        // Default failure text, used only when no response body was parsed. Once a
                        // body is read, the server's message replaces it, even if that message is
                        // empty.
                        String errorMsg = "获取礼包信息失败";
                        if (result)
                        {
                            // The result code and message are read first whatever the code, so the
                            // message is available to the failure callback below.
                            final int resultcode = reader.readU8();
                            errorMsg = reader.readUTF8AsStringWithULEB128Length();

                            if (resultcode == 0)
                            {
                                // The count is read as a U64 into a long, and the loop below
                                // compares an int index against it.
                                final long total = reader.readU64();
                                LogHelper.log("getGiftInfo response: #resultcode=" + resultcode + " #total=" + total);

                                // No records yields an empty string rather than "[]", so a caller
                                // sees "" for none and JSON array text otherwise.
                                if (total == 0)
                                {
                                    infoListener.onCallBack(0, "");
                                    return;
                                }

                                // Records are decoded off the response thread. reader is final so
                                // the worker can keep consuming it after response returns, and the
                                // success callback then comes from this worker thread.
                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        JSONArray recordArray = new JSONArray();
                                        // Each read advances the shared reader, so fields must be
                                        // read in exactly the response order. Reordering or
                                        // dropping one put would shift every later field and
                                        // record. Per record the layout is U8, U32, U32, three
                                        // strings, U32, U32, then three strings.
                                        for (int i = 0; i < total; i++)
                                        {
                                            try
                                            {
                                                JSONObject recordInfo = new JSONObject();
                                                recordInfo.put("isget", reader.readU8());
                                                recordInfo.put("giftid", reader.readU32());
                                                recordInfo.put("gameid", reader.readU32());
                                                recordInfo.put("giftname", reader.readUTF8AsStringWithULEB128Length());
                                                recordInfo.put("content", reader.readUTF8AsStringWithULEB128Length());
                                                recordInfo.put("icon", reader.readUTF8AsStringWithULEB128Length());
                                                recordInfo.put("total", reader.readU32());
                                                recordInfo.put("remain", reader.readU32());
                                                recordInfo.put("starttime", reader.readUTF8AsStringWithULEB128Length());
                                                recordInfo.put("endtime", reader.readUTF8AsStringWithULEB128Length());
                                                recordInfo.put("code", reader.readUTF8AsStringWithULEB128Length());
                                                recordArray.put(recordInfo);

                                                LogHelper.log("getGiftInfo response: #recordInfo=" + recordInfo.toString());
                                            }
                                            catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Reports code 0 with the array text, e.g.
                                        // [{"isget":1,"giftid":7,...}] for a single record.
                                        infoListener.onCallBack(0, recordArray.toString());
                                    }
                                }).start();
                                return;
                            }
                        }

                        // Reached when the transport failed or the result code was non-zero. The
                        // networkerror note takes priority over any server message.
                        if (notes != null && notes.equals("networkerror"))
                        {
                            infoListener.onCallBack(NPResultData.NETWORK_ERROR, "连接失败，请检查你的网络设置");
                        }
                        else
                        {
                            // errorMsg here is either the default text or the server's message,
                            // which may be empty.
                            infoListener.onCallBack(NPResultData.GET_GIFT_INFO_FAIL, errorMsg);
                        }
                    }
                });
    }

    /**
     * Sends one gift id and, on success, hands back the gift code string read from the response.
     */
    public void updateGiftState(Activity activity, long giftid, final NPInfoListener infoListener)
    {
        IPW writer = new IPW();
        // Narrowing the long to int keeps only its low 32 bits, which is all a U32 field carries.
        // For example, 4294967295 becomes -1, and both have the same 32 bits.
        writer.writeU32((int) giftid);

        ComReq comReq = new ComReq();
        comReq.request(activity, ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false, writer,
                NPSdkProtocol.UPDATE_GIFT_STATE_REQ, NPSdkProtocol.UPDATE_GIFT_STATE_RESP,
                new IHttpListener()
                {
                    @Override
                    public void response(boolean result, IPR reader, String notes)
                    {
                        LogHelper.log("updateGiftState #result=" + result + " #notes=" + notes);
                        String errorMsg = "更新礼包领取状态失败";
                        if (result)
                        {
                            // The response is a U8 state, a length-prefixed message and a
                            // length-prefixed gift code. All three are read before state is
                            // checked, so the code is consumed even on failure.
                            int state = reader.readU8();
                            errorMsg = reader.readUTF8AsStringWithULEB128Length();
                            String code = reader.readUTF8AsStringWithULEB128Length();//新的礼包码

                            LogHelper.log("updateGiftState #state=" + state + " #msg=" + errorMsg);
                            if (state == 0)
                            {
                                // Success passes the new gift code rather than the message.
                                infoListener.onCallBack(0, code);
                                return;
                            }
                        }

                        if (notes != null && notes.equals("networkerror"))
                        {
                            infoListener.onCallBack(NPResultData.NETWORK_ERROR, "连接失败，请检查你的网络设置");
                        }
                        else
                        {
                            infoListener.onCallBack(NPResultData.UPDATE_GIFT_STATE_FAIL, errorMsg);
                        }
                    }
                });
    }

    /**
     * Sends a gift code for checking. On success the callback carries the server's message,
     * because nothing further is read from the response.
     */
    public void checkGiftCode(Activity activity, String code, final NPInfoListener infoListener)
    {
        IPW writer = new IPW();
        writer.writeUTF8WithULEB128Length(code);

        ComReq comReq = new ComReq();
        comReq.request(activity, ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false, writer,
                NPSdkProtocol.CHECK_GIFT_CODE_REQ, NPSdkProtocol.CHECK_GIFT_CODE_RESP,
                new IHttpListener()
                {
                    @Override
                    public void response(boolean result, IPR reader, String notes)
                    {
                        LogHelper.log("checkGiftCode #result=" + result + " #notes=" + notes);
                        // English default, used only when no response body was read.
                        String errorMsg = "checkGiftCode fail";
                        if (result)
                        {
                            int state = reader.readU8();
                            errorMsg = reader.readUTF8AsStringWithULEB128Length();

                            LogHelper.log("checkGiftCode #state=" + state + " #msg=" + errorMsg);
                            if (state == 0)
                            {
                                infoListener.onCallBack(0, errorMsg);
                                return;
                            }
                        }

                        if (notes != null && notes.equals("networkerror"))
                        {
                            infoListener.onCallBack(NPResultData.NETWORK_ERROR, "连接失败，请检查你的网络设置");
                        }
                        else
                        {
                            infoListener.onCallBack(NPResultData.CHECK_GIFT_CODE_FAIL, errorMsg);
                        }
                    }
                });
    }

    /**
     * Lists gifts using the DEVICE chunk header; every other request in this class uses BASEINFO.
     * Records have no isget or code field but end with a game name, and the icon text is
     * URL-decoded as UTF-8.
     */
    public void getAllGiftInfo(Context ctx, final NPInfoListener infoListener)
    {
        IPW writer = new IPW();
        writer.writeUTF8WithULEB128Length("");

        ComReq comReq = new ComReq();
        comReq.request(ctx, ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, false, writer,
                NPSdkProtocol.GET_ALL_GIFT_INFO_REQ, NPSdkProtocol.GET_ALL_GIFT_INFO_RESP,
                new IHttpListener()
                {
                    @Override
                    public void response(boolean result, final IPR reader, String notes)
                    {
                        LogHelper.log("getAllGiftInfo #result=" + result + " #notes=" + notes);
                        String errorMsg = "获取礼包信息失败";
                        if (result)
                        {
                            final int resultcode = reader.readU8();
                            errorMsg = reader.readUTF8AsStringWithULEB128Length();

                            if (resultcode == 0)
                            {
                                // Same count handling as getGiftInfo: a U64 count, an empty string
                                // for zero, and otherwise a worker thread builds the array.
                                final long total = reader.readU64();
                                LogHelper.log("getAllGiftInfo response: #resultcode=" + resultcode + " #total=" + total);

                                if (total == 0)
                                {
                                    infoListener.onCallBack(0, "");
                                    return;
                                }

                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        JSONArray recordArray = new JSONArray();
                                        // Fields are read in response order: U32 giftid, U32
                                        // gameid, three strings, U32 total, U32 remain, then three
                                        // strings with gamename last. Any change to this order
                                        // shifts all later records.
                                        for (int i = 0; i < total; i++)
                                        {
                                            try
                                            {
                                                JSONObject recordInfo = new JSONObject();

                                                recordInfo.put("giftid", reader.readU32());
                                                recordInfo.put("gameid", reader.readU32());
                                                recordInfo.put("giftname", reader.readUTF8AsStringWithULEB128Length());
                                                recordInfo.put("content", reader.readUTF8AsStringWithULEB128Length());
                                                // URLDecoder also turns '+' into a space, so the
                                                // icon is decoded from form encoding; for example,
                                                // "a%2Fb+c" becomes "a/b c".
                                                recordInfo.put("icon", URLDecoder.decode(reader.readUTF8AsStringWithULEB128Length(), "utf-8"));
                                                recordInfo.put("total", reader.readU32());
                                                recordInfo.put("remain", reader.readU32());
                                                recordInfo.put("starttime", reader.readUTF8AsStringWithULEB128Length());
                                                recordInfo.put("endtime", reader.readUTF8AsStringWithULEB128Length());
                                                recordInfo.put("gamename", reader.readUTF8AsStringWithULEB128Length());

                                                recordArray.put(recordInfo);

                                                LogHelper.log("getAllGiftInfo response: #recordInfo=" + recordInfo.toString());
                                            }
                                            catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }
                                            catch (UnsupportedEncodingException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Called once, after all total iterations, with every
                                        // record added to the array.
                                        infoListener.onCallBack(0, recordArray.toString());
                                    }
                                }).start();
                                return;
                            }
                        }

                        if (notes != null && notes.equals("networkerror"))
                        {
                            infoListener.onCallBack(NPResultData.NETWORK_ERROR, "连接失败，请检查你的网络设置");
                        }
                        else
                        {
                            infoListener.onCallBack(NPResultData.GET_GIFT_INFO_FAIL, errorMsg);
                        }
                    }
                });
    }

    /**
     * Lists gifts with the BASEINFO header. Records follow the getAllGiftInfo layout with a code
     * string added.
     */
    public void getMyGiftInfo(Context ctx, final NPInfoListener infoListener)
    {
        IPW writer = new IPW();
        writer.writeUTF8WithULEB128Length("");

        ComReq comReq = new ComReq();
        comReq.request(ctx, ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false, writer,
                NPSdkProtocol.GET_MY_GIFT_INFO_REQ, NPSdkProtocol.GET_MY_GIFT_INFO_RESP,
                new IHttpListener()
                {
                    @Override
                    public void response(boolean result, final IPR reader, String notes)
                    {
                        LogHelper.log("getMyGiftInfo #result=" + result + " #notes=" + notes);
                        String errorMsg = "获取礼包信息失败";
                        if (result)
                        {
                            final int resultcode = reader.readU8();
                            errorMsg = reader.readUTF8AsStringWithULEB128Length();

                            if (resultcode == 0)
                            {
                                final long total = reader.readU64();
                                LogHelper.log("getMyGiftInfo response: #resultcode=" + resultcode + " #total=" + total);

                                if (total == 0)
                                {
                                    infoListener.onCallBack(0, "");
                                    return;
                                }

                                new Thread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        JSONArray recordArray = new JSONArray();
                                        for (int i = 0; i < total; i++)
                                        {
                                            try
                                            {
                                                JSONObject recordInfo = new JSONObject();

                                                recordInfo.put("giftid", reader.readU32());
                                                recordInfo.put("gameid", reader.readU32());
                                                recordInfo.put("giftname", reader.readUTF8AsStringWithULEB128Length());
                                                recordInfo.put("content", reader.readUTF8AsStringWithULEB128Length());
                                                recordInfo.put("icon", URLDecoder.decode(reader.readUTF8AsStringWithULEB128Length(), "utf-8"));
                                                recordInfo.put("total", reader.readU32());
                                                recordInfo.put("remain", reader.readU32());
                                                recordInfo.put("starttime", reader.readUTF8AsStringWithULEB128Length());
                                                recordInfo.put("endtime", reader.readUTF8AsStringWithULEB128Length());
                                                // In this response the code string sits between
                                                // endtime and gamename, which is the only layout
                                                // difference from getAllGiftInfo.
                                                recordInfo.put("code", reader.readUTF8AsStringWithULEB128Length());
                                                recordInfo.put("gamename", reader.readUTF8AsStringWithULEB128Length());

                                                recordArray.put(recordInfo);

                                                LogHelper.log("getMyGiftInfo response: #recordInfo=" + recordInfo.toString());
                                            }
                                            catch (JSONException e)
                                            {
                                                e.printStackTrace();
                                            }
                                            catch (UnsupportedEncodingException e)
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                        infoListener.onCallBack(0, recordArray.toString());
                                    }
                                }).start();
                                return;
                            }
                        }

                        // Failure handling matches the other requests and reuses the
                        // GET_GIFT_INFO_FAIL code.
                        if (notes != null && notes.equals("networkerror"))
                        {
                            infoListener.onCallBack(NPResultData.NETWORK_ERROR, "连接失败，请检查你的网络设置");
                        }
                        else
                        {
                            infoListener.onCallBack(NPResultData.GET_GIFT_INFO_FAIL, errorMsg);
                        }
                    }
                });
    }
}
