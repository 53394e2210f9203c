/*
 * Fetches payment settings, the wallet balance and three kinds of payment history from the server
 * through ComReq. Each method builds a small IPW request packet and handles the reply in an
 * IHttpListener callback, reading fields from the IPR reader in a fixed order that must match the
 * server's reply layout exactly. getAppPayInfo and getPayInfo also write shared static state: the
 * pay type in IUtils, amounts in OrderInfo, channel credentials in AlipayConfig and WXConfig
 * through parsePayParams, and CurrencyInfo fields through parseCurrInfo. Each path through a
 * callback ends in one call to the caller's NPInfoListener, with 0 on success or an NPResultData
 * error code plus a message.
 */
package com.netease.npsdk.protocol;

import android.app.Activity;

import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPInfoListener;
import com.netease.npsdk.helper.NPResultData;
import com.netease.npsdk.pay.channel.AlipayConfig;
import com.netease.npsdk.pay.channel.WXConfig;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton reached through instance(); it has no instance fields, so everything it reads or
 * writes lives in static fields of other classes.
 */
public class PayInfoIml
{
	/**
	 * Lazily created by instance() and null until the first call.
	 */
	private static PayInfoIml instance = null;

	/**
	 * Synchronized so that two threads making the first call at the same time cannot create two
	 * instances.
	 */
	public static synchronized PayInfoIml instance()
	{
		if (instance == null)
		{
			instance = new PayInfoIml();
		}
		return instance;

	}

	/********************** 支付参数相关------ 开始 ******************/
	private static final String WXPAY_MCHID = "mchid";
	/**
	 * Keys looked up inside a payparam object whose entry has paytype 16; each key that is present
	 * overwrites the matching WXConfig static field.
	 */
	private static final String WXPAY_APP_ID = "appid";
	private static final String WXPAY_APP_SECRET = "appkey";
	private static final String WXPAY_API_KEY = "apikey";
	private static final String WXPAY_CALLBACK_URL = "callbackurl";

	/**
	 * Keys looked up inside a payparam object whose entry has paytype 8; each key that is present
	 * overwrites the matching AlipayConfig static field.
	 */
	private static final String APAY_PARTNER = "partner";
	private static final String APAY_SELLER = "seller";
	private static final String APAY_RSA_PRI = "rsaprivate";
	private static final String APAY_RSA_PUB = "rsapublic";
	private static final String APAY_CALLBACK_URL = "callbackurl";

	/**
	 * Keys of the currency-info JSON object read by parseCurrInfo.
	 */
	private static final String CURRENCY_NAME = "currencyName";
	private static final String CURRENCY_BALANCE = "currencyBalance";
	private static final String CURRENCY_RATE = "payRate";



	//获取支付参数接口(包括虚拟币信息)
	public void getAppPayInfo(Activity activity, final NPInfoListener callback)
	{
		// The request body carries only an empty string.
		IPW packet = new IPW();
		packet.writeUTF8WithULEB128Length("");

		ComReq comReq = new ComReq();
		comReq.request(activity, 6, false, packet,
				NPSdkProtocol.GET_APP_PAY_INFO_REQ, NPSdkProtocol.GET_APP_PAY_INFO_RESP,new IHttpListener() {
			@Override
			public void response(boolean result, final IPR reader, String notes)
			{
				LogHelper.log("getAppPayInfo: response result =  " + result);
				if (result)
				{
					// Each reply starts with a one-byte result code; only 0 leads to body parsing,
					// and any other value falls through to the failure branch below.
					int resultcode = reader.readU8();
					LogHelper.log("getAppPayInfo: #resultcode=" + resultcode);

					if (resultcode == 0) // 分析数据
					{
						// Success layout: U32 pay type, pay-params JSON string, U32 wallet
						// balance, currency-info JSON string, read in exactly this order; moving
						// one read shifts every field after it.
						long paytype = reader.readU32();
						IUtils.setPayType(paytype);
						String payparams = reader.readUTF8AsStringWithULEB128Length();
						// parsePayParams catches JSON errors, so malformed params leave the
						// earlier static config values in place and the call still reports
						// success.
						parsePayParams(payparams);
						OrderInfo.setWalletBalance(reader.readU32());
						String currinfo = reader.readUTF8AsStringWithULEB128Length();
						parseCurrInfo(currinfo);
						// The listener gets a JSON summary in which currencyinfo is put as a
						// string, so it appears as an escaped string value rather than a nested
						// object.
						JSONObject payinfo = new JSONObject();
						try
						{
							payinfo.put("paytype", paytype);
							payinfo.put("walletbalance", OrderInfo.getWalletBalance());
							payinfo.put("currencyinfo", currinfo);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						callback.onCallBack(0, payinfo.toString());
						return; // 正常获取到支付参数
					}
				}
				// A false result with notes equal to "networkerror" maps to NETWORK_ERROR; every
				// other failure, including a non-zero result code, maps to GET_PAY_INFO_FAIL.
				if (notes != null&&notes.equals("networkerror"))
				{
					callback.onCallBack(NPResultData.NETWORK_ERROR, "连接失败，请检查你的网络设置");
				}else
				{
					callback.onCallBack(NPResultData.GET_PAY_INFO_FAIL, "获取支付参数失败");
				}
			};
		});
	}

	//获取支付参数接口
	public void getPayInfo(Activity activity, final NPInfoListener callback)
	{
		IPW packet = new IPW();
		packet.writeUTF8WithULEB128Length("");

		ComReq comReq = new ComReq();
		comReq.request(activity, 6, false, packet,
				NPSdkProtocol.GET_PAY_INFO_REQ, NPSdkProtocol.GET_PAY_INFO_RESP,new IHttpListener() {
			@Override
			public void response(boolean result, final IPR reader, String notes)
			{
				LogHelper.log("getPayInfo: response result =  " + result);
				if (result)
				{
					int resultcode = reader.readU8();
					LogHelper.log("getPayParams: #resultcode=" + resultcode);

					if (resultcode == 0) // 分析数据
					{
						// Same start as getAppPayInfo, but three extra U32 amounts (actual,
						// currency and wallet pay) come before the wallet balance.
						long paytype = reader.readU32();
						IUtils.setPayType(paytype);
						String payparams = reader.readUTF8AsStringWithULEB128Length();
						parsePayParams(payparams);
						OrderInfo.setActualPay(reader.readU32());
						OrderInfo.setCurrencyPay(reader.readU32());
						OrderInfo.setWalletPay(reader.readU32());
						OrderInfo.setWalletBalance(reader.readU32());
						String currinfo = reader.readUTF8AsStringWithULEB128Length();
						parseCurrInfo(currinfo);

						LogHelper.log("getPayParams: #paytype=" + paytype + " #payparams=" + payparams + " #currencyInfo=" + currinfo
								+ " #ActualPay=" + OrderInfo.getActualPay() + " #CurrencyPay="
								+ OrderInfo.getCurrencyPay() + " #WalletPay=" + OrderInfo.getWalletPay()
								+ " #WalletBalance=" + OrderInfo.getWalletBalance());
						// Unlike getAppPayInfo, the listener receives the raw pay-params JSON
						// array string, and the amounts are reachable only through OrderInfo.
						callback.onCallBack(0, payparams);
						return; // 正常获取到支付参数
					}
				}
				if (notes != null&&notes.equals("networkerror"))
				{
					callback.onCallBack(NPResultData.NETWORK_ERROR, "连接失败，请检查你的网络设置");
				}else
				{
					callback.onCallBack(NPResultData.GET_PAY_INFO_FAIL, "获取支付参数失败");
				}
			};
		});

	}

	/**
	 * Walks a JSON array of entries with paytype and payparam, where payparam is a JSON object
	 * stored as a string, hence the second parse. For example,
	 * [{"paytype":16,"payparam":"{\"appid\":\"x\"}"}] sets only WXConfig.APPID and leaves the
	 * other WXConfig fields unchanged. A JSONException stops the rest of the array, but fields set
	 * from earlier entries stay.
	 */
	private void parsePayParams(String params)
	{
		try
		{
			JSONArray paramInfo = new JSONArray(params);
			int last_index = paramInfo.length();
			// type is declared outside the loop, so an entry without paytype reuses the previous
			// entry's type; if the first entry has none, it uses 0, which matches neither branch.
			int type = 0;
			for (int i = 0; i < last_index; i++)
			{
				JSONObject param = paramInfo.getJSONObject(i);
				if (param.has("paytype"))
					type = param.getInt("paytype");

				String payInfo = null;
				if (param.has("payparam"))
					payInfo = param.getString("payparam");
				// Entries whose payparam is missing or empty are skipped before the nested parse,
				// which would otherwise throw and end the loop.
				if(payInfo == null || payInfo.isEmpty())
					continue;
				JSONObject payJson = new JSONObject(payInfo);
				// Entries with a type other than 8 or 16 are parsed but change nothing.
				if(type == 8)
				{
					if (payJson.has(APAY_PARTNER))
						AlipayConfig.PARTNER = payJson.getString(APAY_PARTNER);
					if (payJson.has(APAY_SELLER))
						AlipayConfig.SELLER = payJson.getString(APAY_SELLER);
					if (payJson.has(APAY_RSA_PRI))
						AlipayConfig.RSA_PRIVATE = payJson.getString(APAY_RSA_PRI);
					if (payJson.has(APAY_RSA_PUB))
						AlipayConfig.RSA_PUBLIC = payJson.getString(APAY_RSA_PUB);
					if (payJson.has(APAY_CALLBACK_URL))
						AlipayConfig.NOTIFY_URL = payJson.getString(APAY_CALLBACK_URL);

				}
				else if(type == 16)
				{
					if (payJson.has(WXPAY_MCHID))
						WXConfig.MCHID = payJson.getString(WXPAY_MCHID);
					if (payJson.has(WXPAY_APP_ID))
						WXConfig.APPID = payJson.getString(WXPAY_APP_ID);
					if (payJson.has(WXPAY_APP_SECRET))
						WXConfig.APP_SECRET = payJson.getString(WXPAY_APP_SECRET);
					if (payJson.has(WXPAY_API_KEY))
						WXConfig.APIKEY = payJson.getString(WXPAY_API_KEY);
					if (payJson.has(WXPAY_CALLBACK_URL))
						WXConfig.NOTIFY_URL = payJson.getString(WXPAY_CALLBACK_URL);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies the currency name, balance (as a long) and rate (as an int) into CurrencyInfo
	 * statics, but only for keys that are present, so a missing key keeps the old value.
	 * Unparsable text such as an empty string changes nothing, and a type mismatch stops at that
	 * key while keeping the fields set before it.
	 */
	private void parseCurrInfo(String info)
	{
		try
		{
			JSONObject payJson = new JSONObject(info);
			if (payJson.has(CURRENCY_NAME))
				CurrencyInfo.currencyName = payJson.getString(CURRENCY_NAME);
			if (payJson.has(CURRENCY_BALANCE))
				CurrencyInfo.balance = payJson.getLong(CURRENCY_BALANCE);
			if (payJson.has(CURRENCY_RATE))
				CurrencyInfo.payRate = payJson.getInt(CURRENCY_RATE);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/******************** 支付参数相关----- 结束 **********************/
	
	//获取支付记录
	public void getPayRecord(Activity activity, final int index, final int maxcount, final NPInfoListener infoListener)
	{
		// Request layout: U16 start index, U16 maximum record count, then a U8 app flag that is 1
		// when OrderInfo.getAppFlag() is true and 0 otherwise.
		IPW packet = new IPW();
		packet.writeU16(index); // 请求起始索引
		packet.writeU16(maxcount); // 请求记录条数
		packet.writeU8(OrderInfo.getAppFlag()?1:0); // app标识

		ComReq comReq = new ComReq();
		comReq.request(activity, ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false, packet,
				NPSdkProtocol.GET_PAY_RECORD_REQ, NPSdkProtocol.GET_PAY_RECORD_RESP,new IHttpListener() {
			@Override
			public void response(boolean result, final IPR reader, String notes)
			{
				LogHelper.log("getPayRecord: response result =  " + result);
				String errMsg = "";
				if (result)
				{
					// Here a message string follows the result code on every parsed reply and
					// becomes the error text when the code is non-zero.
					int resultcode = reader.readU8();
					errMsg = reader.readUTF8AsStringWithULEB128Length();
					if (resultcode == 0) // 分析数据
					{
						// total is a U64 record count; 0 is reported as success with an empty
						// string rather than "[]".
						final long total = reader.readU64();
						LogHelper.log("getPayRecord: #resultcode=" + resultcode +" #total="+ total);
						if(total == 0)
						{
							infoListener.onCallBack(0, "");
							return;
						}
						// Records are decoded on a new thread, so the success listener is called
						// from that background thread rather than from the thread that ran
						// response().
						new Thread(new Runnable(){
							@Override
							public void run() {
								JSONArray recordArray = new JSONArray();
								// Each record is U32 amount, U8 pay type, U8 result, game string,
								// trade string and U64 time; the loop reads total records, so with
								// total=2 the array holds two objects in read order.
								for (int i = 0; i < total; i++) {
									try
									{
										JSONObject recordInfo = new JSONObject();
										recordInfo.put("amount", reader.readU32());
										recordInfo.put("paytype", reader.readU8());
										recordInfo.put("payresult", reader.readU8());
										recordInfo.put("game", reader.readUTF8AsStringWithULEB128Length());
										recordInfo.put("trade", reader.readUTF8AsStringWithULEB128Length());
										recordInfo.put("time", reader.readU64());
										recordArray.put(recordInfo);
										LogHelper.log("getPayRecord response: #recordInfo=" +recordInfo.toString());

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
								infoListener.onCallBack(0, recordArray.toString());
							}
						}).start();
						return;
					}
				}
				if (notes != null&&notes.equals("networkerror"))
				{
					infoListener.onCallBack(NPResultData.NETWORK_ERROR, "连接失败，请检查你的网络设置");
				}else
				{
					// Non-network failures pass along the server's message, which stays empty when
					// the request itself failed before any reply was read.
					infoListener.onCallBack(NPResultData.GET_PAY_RECORD_FAIL, errMsg);
				}
			};
		});
	}
	
	//虚拟币充值记录
	public void getRechargeCurrencyRecord(Activity activity, final int index, final int maxcount, final NPInfoListener infoListener)
	{
		// Same request layout and control flow as getPayRecord; only the message pair and the
		// record layout differ.
		IPW packet = new IPW();
		packet.writeU16(index); // 请求起始索引
		packet.writeU16(maxcount); // 请求记录条数
		packet.writeU8(OrderInfo.getAppFlag()?1:0); // app标识

		ComReq comReq = new ComReq();
		comReq.request(activity, ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false, packet,
				NPSdkProtocol.GET_CHARGE_CURRENCY_RECORD_REQ, NPSdkProtocol.GET_CHARGE_CURRENCY_RECORD_RESP, new IHttpListener() {
			@Override
			public void response(boolean result, final IPR reader, String notes)
			{
				LogHelper.log("getChargeCurrencyRecord: response result =  " + result);
				String errMsg = "";
				if (result)
				{
					int resultcode = reader.readU8();
					errMsg = reader.readUTF8AsStringWithULEB128Length();
					if (resultcode == 0) // 分析数据
					{
						final long total = reader.readU64();
						LogHelper.log("getChargeCurrencyRecord: #resultcode=" + resultcode +" #total="+ total);
						if(total == 0)
						{
							infoListener.onCallBack(0, "");
							return;
						}
						new Thread(new Runnable(){
							@Override
							public void run() {
								JSONArray recordArray = new JSONArray();
								for (int i = 0; i < total; i++) {
									try
									{
										JSONObject recordInfo = new JSONObject();
										// The record layout adds a U32 currency after amount: U32
										// amount, U32 currency, U8 pay type, U8 result, game,
										// trade, U64 time.
										recordInfo.put("amount", reader.readU32());
										recordInfo.put("currency", reader.readU32());
										recordInfo.put("paytype", reader.readU8());
										recordInfo.put("payresult", reader.readU8());
										recordInfo.put("game", reader.readUTF8AsStringWithULEB128Length());
										recordInfo.put("trade", reader.readUTF8AsStringWithULEB128Length());
										recordInfo.put("time", reader.readU64());
										recordArray.put(recordInfo);
										LogHelper.log("getChargeCurrencyRecord response: #recordInfo=" +recordInfo.toString());

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
								infoListener.onCallBack(0, recordArray.toString());
							}
						}).start();
						return;
					}
				}
				if (notes != null&&notes.equals("networkerror"))
				{
					infoListener.onCallBack(NPResultData.NETWORK_ERROR, "连接失败，请检查你的网络设置");
				}else
				{
					// Uses the same GET_PAY_RECORD_FAIL code as getPayRecord.
					infoListener.onCallBack(NPResultData.GET_PAY_RECORD_FAIL, errMsg);
				}
			};
		});
	}

	//钱包充值记录
	public void getRechargeWalletRecord(Activity activity, final int index, final int maxcount, final NPInfoListener infoListener)
	{
		// Same request layout and control flow as getPayRecord, with a shorter record layout.
		IPW packet = new IPW();
		packet.writeU16(index); // 请求起始索引
		packet.writeU16(maxcount); // 请求记录条数
		packet.writeU8(OrderInfo.getAppFlag()?1:0); // app标识

		ComReq comReq = new ComReq();
		comReq.request(activity, ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false, packet,
				NPSdkProtocol.GET_CHARGE_WALLET_RECORD_REQ, NPSdkProtocol.GET_CHARGE_WALLET_RECORD_RESP, new IHttpListener() {
			@Override
			public void response(boolean result, final IPR reader, String notes)
			{
				LogHelper.log("getChargeWalletRecord: response result =  " + result);
				String errMsg = "";
				if (result)
				{
					int resultcode = reader.readU8();
					errMsg = reader.readUTF8AsStringWithULEB128Length();
					if (resultcode == 0) // 分析数据
					{
						final long total = reader.readU64();
						LogHelper.log("getChargeWalletRecord: #resultcode=" + resultcode +" #total="+ total);
						if(total == 0)
						{
							infoListener.onCallBack(0, "");
							return;
						}
						new Thread(new Runnable(){
							@Override
							public void run() {
								JSONArray recordArray = new JSONArray();
								for (int i = 0; i < total; i++) {
									try
									{
										JSONObject recordInfo = new JSONObject();
										// Wallet records have no game or pay-type field: U32
										// amount, U32 wallet, U8 state, trade string, U64 time.
										recordInfo.put("amount", reader.readU32());
										recordInfo.put("wallet", reader.readU32());
										recordInfo.put("state", reader.readU8());
										recordInfo.put("trade", reader.readUTF8AsStringWithULEB128Length());
										recordInfo.put("time", reader.readU64());
										recordArray.put(recordInfo);
										LogHelper.log("getChargeWalletRecord response: #recordInfo=" +recordInfo.toString());

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
								infoListener.onCallBack(0, recordArray.toString());
							}
						}).start();
						return;
					}
				}
				if (notes != null&&notes.equals("networkerror"))
				{
					infoListener.onCallBack(NPResultData.NETWORK_ERROR, "连接失败，请检查你的网络设置");
				}else
				{
					infoListener.onCallBack(NPResultData.GET_PAY_RECORD_FAIL, errMsg);
				}
			};
		});
	}
	
	//获取钱包余额
	public void getWalletBalance(Activity activity, final NPInfoListener callback)
	{
		IPW packet = new IPW();
		packet.writeUTF8WithULEB128Length("");

		ComReq comReq = new ComReq();
		comReq.request(activity, ComReq.ChunkHeaderType.BASEINFO_CHUNK_HEADER, false, packet,
				NPSdkProtocol.GET_WALLET_BALANCE_REQ, NPSdkProtocol.GET_WALLET_BALANCE_RESP,new IHttpListener() {
			@Override
			public void response(boolean result, final IPR reader, String notes)
			{
				LogHelper.log("getWalletBalance: response result =  " + result);
				// A fixed failure text is used here; unlike the record methods, no server message
				// is passed to the caller.
				String msg = "获取支付参数失败";
				if (result)
				{
					int resultcode = reader.readU8();
					LogHelper.log("getWalletBalance: #resultcode=" + resultcode);
					if (resultcode == 0) // 分析数据
					{
						// 跳过消息字段
						reader.readUTF8AsStringWithULEB128Length();
						// The U32 balance reaches the listener as a decimal string, so 1500
						// becomes "1500".
						long balance = reader.readU32();

						callback.onCallBack(0, String.valueOf(balance));
						return;
					}
				}
				if (notes != null&&notes.equals("networkerror"))
				{
					callback.onCallBack(NPResultData.NETWORK_ERROR, "连接失败，请检查你的网络设置");
				}else
				{
					callback.onCallBack(NPResultData.GET_PAY_INFO_FAIL, msg);
				}
			};
		});
	}
}
