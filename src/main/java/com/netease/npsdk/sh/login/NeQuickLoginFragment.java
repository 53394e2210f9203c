/*
 * Shows a guest-login confirmation dialog and runs guest login over the SDK's request/response
 * protocol. Cancel dismisses the dialog. OK either reports a visitor failure, hands off to
 * BoltrendLoginUtils when no guest credentials are stored, or re-authenticates the stored guest id
 * and session through reLogin. Each network callback parses the reply with ProtocolParser, copies
 * a successful LOGIN_RESP into the static UserInfo, records the account through AccountUtil, and
 * posts a result code to mHandler via sendMessage. mHandler then shows the user-protocol fragment
 * or reports success or failure to the login listener held by NPUserCenter.
 */
package com.netease.npsdk.sh.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.protocol.NeUserProtocolFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.ToastUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.LoginChunkBuilder;
import com.netease.npsdk.usercenter.chunk.LoginRespChunk;
import com.netease.npsdk.usercenter.chunk.LoginRespChunkParser;
import com.netease.npsdk.usercenter.chunk.QuickRegChunk;
import com.netease.npsdk.usercenter.chunk.QuickRegChunkParser;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

import java.net.ProtocolException;

public class NeQuickLoginFragment extends BaseFragment{
	/**
	 * Message codes for mHandler: LOGIN_SUCCESS and QUICK_REG_SUCCESS share the success handling,
	 * and LOGIN_ERROR and QUICK_REG_ERROR share the failure handling.
	 */
	private static final int LOGIN_SUCCESS = 1;
	private static final int LOGIN_ERROR = 2;
	private static final int NETWORK_ERROR=3;
	private static final int QUICK_REG_SUCCESS = 4;
	private static final int QUICK_REG_ERROR = 5;
	
	boolean interruptAuto = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_quick_login_fragment"), container);
		// Touching outside does not close the dialog, so the buttons drive the flow.
		getDialog().setCanceledOnTouchOutside(false);
		initView(rootView);
		return rootView;
	}

	private void initView(View view) {
        // Views are found by resource name at runtime, so the layout must define ids named cancle
        // and ok; the same names are matched again in onNoDoubleClick.
        Button tvCancle = (Button)view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        tvCancle.setOnClickListener(this);

        Button tvOk = (Button)view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));
        tvOk.setOnClickListener(this);
    }

	@Override
	public void onNoDoubleClick(View view) {
		int id = view.getId();
        // Ids are compared against name lookups made on each click rather than against constants,
        // because the ids come from ResourceUtils.
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle")) {
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
        	// The visitor flag is cleared before reporting, so the ccf_visitor failure is reported
        	// once for each time the flag is set.
        	if(NPConst.IS_CCF_VISITOR){
        		NPConst.IS_CCF_VISITOR = false;
        		NPSDKHelper.loginListener.loginFail("ccf_visitor");
        		close();
        	}else{
        		String name=AccountUtil.getGuestAccount(getActivity());
            	String password=AccountUtil.getGuestPwd(getActivity());
            	// Both stored values must be non-empty to re-login; if either is empty, login goes
            	// to BoltrendLoginUtils with empty credentials and the argument 5.
            	if(name.equals("")||password.equals("")){
            		BoltrendLoginUtils.getInstance().onLogin(getActivity(), "", "", 5);
            	}else{
            		reLogin();
            	}
        	}
        }
	}
	
	public void showLoginSuccess(){
		
	}
	
	/**
	 * Requests a new guest account: the body is only an empty length-prefixed string, and the
	 * reply is expected to carry both a QUICK_REG_RESP and a LOGIN_RESP chunk, so a parser is
	 * registered for each.
	 */
	private void quickRegister() {
		IPW writer = new IPW();
		writer.writeUTF8WithULEB128Length("");

		ComReq comReq = new ComReq();
		comReq.request(getActivity(), ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, true, writer,
				NPSdkProtocol.QUICK_REG_REQ, NPSdkProtocol.QUICK_REG_RESP,
				new IHttpListener() {
					public void response(boolean result,
							IPR reader, String notes) {
						if (result) {
							ProtocolParser parser = new ProtocolParser();

							QuickRegChunkParser quickRegChunkParser = new QuickRegChunkParser();
							parser.addChunkParser(NPSdkProtocol.QUICK_REG_RESP,
									quickRegChunkParser);

							LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
							parser.addChunkParser(NPSdkProtocol.LOGIN_RESP,
									loginRespChunkParser);

							ProtocolData protocolData;
							try {
								// A ProtocolException from malformed bytes is caught below and
								// only printed, so no result message is posted for it.
								protocolData = parser.parse(reader.byteArray());
								QuickRegChunk quickRegChunk = (QuickRegChunk) protocolData
										.get(NPSdkProtocol.QUICK_REG_RESP);
								if (quickRegChunk != null) {
									LogHelper.log("quickRegister: #result="
											+ quickRegChunk.result
											+ " #username="
											+ quickRegChunk.userName);

									// Success needs both chunks to report result 0; a registration
									// that succeeds while its login chunk is missing posts
									// nothing.
									if (quickRegChunk.result == 0) {// 快速注册成功
										LoginRespChunk loginRespChunk = (LoginRespChunk) protocolData
												.get(NPSdkProtocol.LOGIN_RESP);
										if (loginRespChunk != null) {
											String errMsg = loginRespChunk.msg;
											if (loginRespChunk.result == 0) {// 用户登录成功
												UserInfo.setLoginType(5);
												UserInfo.setSessionId(loginRespChunk.sessionId);
												UserInfo.setUserId(loginRespChunk.userId);
												UserInfo.setUserName(loginRespChunk.userName);
												// The password comes from the registration chunk
												// because the login chunk does not carry one.
												UserInfo.setPassWord(quickRegChunk.passWord);
												UserInfo.setVerified(loginRespChunk.verified);
												// History is refreshed from NPUserCenter's account
												// list and the current account is recorded before
												// the registered name and password are stored
												// through recordGuestAccount.
												AccountUtil.updateHistoryAccount(
														getActivity(),
														NPUserCenter.instance()
																.accountList);
												AccountUtil.recordAccount(
														getActivity(), true);
												AccountUtil
														.recordGuestAccount(
																getActivity(),
																loginRespChunk.userName,
																quickRegChunk.passWord);
												// The dialog is closed before posting, and the
												// return skips the network-error check further down.
												close();
												sendMessage(QUICK_REG_SUCCESS,
														"登录成功");
												return;
											} else {// 用户登录失败
												String errorMsg = errMsg;
												// Known result codes are replaced by localized
												// resource strings, and any other code keeps the
												// server's msg; for example, 20101 yields the
												// errormsg_account_freeze string, while a code such
												// as 30000 passes msg through unchanged.
												switch (loginRespChunk.result) {
												case 10000:
													errorMsg = ResourceUtils
															.getString(
																	getActivity(),
																	"errormsg_missing_params");
													break;
												case 10001:
													errorMsg = ResourceUtils
															.getString(
																	getActivity(),
																	"errormsg_invalid_params");
													break;
												case 20100:
													errorMsg = ResourceUtils
															.getString(
																	getActivity(),
																	"errormsg_session_expire");
													break;
												case 20101:
													errorMsg = ResourceUtils
															.getString(
																	getActivity(),
																	"errormsg_account_freeze");
													break;
												case 20102:
													errorMsg = ResourceUtils
															.getString(
																	getActivity(),
																	"errormsg_validation_failed");
													break;
												case 20103:
													errorMsg = ResourceUtils
															.getString(
																	getActivity(),
																	"errormsg_account_inexistent");
													break;
												case 20104:
													errorMsg = ResourceUtils
															.getString(
																	getActivity(),
																	"errormsg_account_logined");
													break;
												case 20105:
													errorMsg = ResourceUtils
															.getString(
																	getActivity(),
																	"errormsg_account_binded");
													break;
												case 20200:
													errorMsg = ResourceUtils
															.getString(
																	getActivity(),
																	"errormsg_system_error");
													break;
												}
												sendMessage(QUICK_REG_ERROR,
														errorMsg);
												
											}
										}
									}
								} else {
									LogHelper
											.log("quickRegister #quickRegChunk == null");
								}
							} catch (ProtocolException e) {
								e.printStackTrace();
							}
						}
						// This check runs whenever the success path did not return. A request
						// whose notes equal networkerror posts NETWORK_ERROR, and any other failed
						// request posts nothing.
						if (notes != null && notes.equals("networkerror")) {
							sendMessage(NETWORK_ERROR, ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
						}

					}
				});

	}
	
	/**
	 * Logs in with an explicit name and password built by LoginChunkBuilder. It uses the same
	 * parsing and error mapping as the other flows, but also clears the extend field, so the
	 * NPUserInfo built in mHandler gets an empty extend.
	 */
	private void userLogin(Context context, String name, String password) {
		LoginChunkBuilder loginChunkBuilder = new LoginChunkBuilder(name,
				password);

		ComReq comReq = new ComReq();
		comReq.request(context, ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, true, loginChunkBuilder,
				NPSdkProtocol.LOGIN_REQ, NPSdkProtocol.LOGIN_RESP,
				new IHttpListener() {
					public void response(boolean result,
							IPR reader, String notes) {
						if (result) {
							ProtocolParser parser = new ProtocolParser();
							LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
							parser.addChunkParser(NPSdkProtocol.LOGIN_RESP,
									loginRespChunkParser);
							// 开始解析
							ProtocolData protocolData;
							try {
								protocolData = parser.parse(reader.byteArray());
								LoginRespChunk loginRespChunk = (LoginRespChunk) protocolData
										.get(NPSdkProtocol.LOGIN_RESP);
								if (loginRespChunk != null) {
									LogHelper.log("userLogin #result="
											+ loginRespChunk.toString());
									String errMsg = loginRespChunk.msg;
									// On result 0 the session, id, name and verified flag are
									// copied into UserInfo, and login type 5 is set.
									if (loginRespChunk.result == 0) {// 用户登录成功
										UserInfo.setLoginType(5);
										UserInfo.setSessionId(loginRespChunk.sessionId);
										UserInfo.setUserId(loginRespChunk.userId);
										UserInfo.setUserName(loginRespChunk.userName);
										UserInfo.setExtend("");
										UserInfo.setVerified(loginRespChunk.verified);
										AccountUtil.updateHistoryAccount(
												getActivity(),
												NPUserCenter.instance()
														.accountList);
										// Records the account before close(), then posts
										// LOGIN_SUCCESS, which also sends the ExitFragment
										// broadcast.
										AccountUtil.recordAccount(getActivity(), true);
										close();
										sendMessage(LOGIN_SUCCESS, "登录成功");
										return;
									} else {// 用户登录失败
										String errorMsg = errMsg;
										switch (loginRespChunk.result) {
										case 10000:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_missing_params");
											break;
										case 10001:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_invalid_params");
											break;
										case 20100:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_session_expire");
											break;
										case 20101:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_account_freeze");
											break;
										case 20102:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_validation_failed");
											break;
										case 20103:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_account_inexistent");
											break;
										case 20104:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_account_logined");
											break;
										case 20105:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_account_binded");
											break;
										case 20200:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_system_error");
											break;
										}
										sendMessage(LOGIN_ERROR, errorMsg);
									}
								}
							} catch (ProtocolException e) {
								e.printStackTrace();
							}
						}
						if (notes != null && notes.equals("networkerror")) {
							sendMessage(NETWORK_ERROR, ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
						}
					}
				});
	}
	

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the fragment. Responses post here, so listener calls and UI work run on that
	 * thread whatever thread the response arrives on.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_SUCCESS:
				Intent intent_exi = new Intent();
                intent_exi.setAction("ExitFragment");
                // getActivity() is checked because the fragment may already be closed or detached
                // when the message is handled.
                if(getActivity()!=null){
                	getActivity().sendBroadcast(intent_exi);
                }

			// No break above: after broadcasting ExitFragment, LOGIN_SUCCESS continues into these
			// steps, so both success codes share the protocol check.
			case QUICK_REG_SUCCESS:
				if(getActivity()!=null){
					SharedPreferences sp=getActivity().getSharedPreferences("AgreeUserProtocol", Context.MODE_PRIVATE);
					// Agreed protocol versions are stored per user id, and a missing entry reads
					// as -1. For example, a stored 3 with mAgreeMentVersion 4 shows
					// NeUserProtocolFragment with the user id argument, while a stored 4 reports
					// success directly.
					long lastProtocolVersion=sp.getLong(String.valueOf(UserInfo.getUserId()), -1);
					LogHelper.log("lastProtocolVersion = " + lastProtocolVersion);
					LogHelper.log("currentProtocolVersion = " + LoginInfo.mAgreeMentVersion);
					if(lastProtocolVersion<LoginInfo.mAgreeMentVersion){
						NeUserProtocolFragment userProtocolFragment=new NeUserProtocolFragment();
						Bundle bundle=new Bundle();
						bundle.putString("userId", String.valueOf(UserInfo.getUserId()));
						userProtocolFragment.setArguments(bundle);
						userProtocolFragment.show(getFragmentManager(), "userProtocolFragment");
					}else{
						// loginSuccess is called here only when no newer protocol is pending; the
						// protocol-fragment branch does not call it.
						IUtils.setLoginFlag(true);
						NPUserInfo userinfo = new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(), UserInfo.getSessionId(), UserInfo.getExtend());
						NPUserCenter.instance().getLoginListener().loginSuccess(userinfo);
						ToastUtils.getInstance(getActivity()).show();
					}
				}
				
				break;
			case LOGIN_ERROR:
			case QUICK_REG_ERROR:
				// An empty message falls back to a fixed guest-login-failure text before it is
				// passed to loginFail.
				String errorMsg = String.valueOf(msg.obj);
				if (errorMsg == null || errorMsg.isEmpty()) {
					errorMsg = "游客登录失败";
				}
				NPUserCenter.instance().getLoginListener().loginFail(errorMsg);
				
				break;
			case NETWORK_ERROR:
				// msg.obj is ignored here; the toast text is read again from the same resource.
				Toast.makeText(getActivity(), ResourceUtils.getString(getActivity(), "toastmsg_network_error"), Toast.LENGTH_LONG).show();
				break;
			}
		}

	};
	

	/**
	 * 使用session 重新登录
	 */
	public void reLogin() {
		// The stored guest account must be a decimal number because it is sent as the 64-bit user
		// id, and Long.parseLong throws NumberFormatException otherwise; the stored guest password
		// is sent as the session token.
		final long userid = Long.parseLong(AccountUtil.getGuestAccount(getActivity()));
		final String session = AccountUtil.getGuestPwd(getActivity());
		interruptAuto = false;
		IPW writer = new IPW();
		// The body holds the user id as U64, then the session as a ULEB128-length-prefixed UTF-8
		// string. The request type is AUTO_LOGIN_REQ, but the reply is read as LOGIN_RESP.
		writer.writeU64(userid);
		writer.writeUTF8WithULEB128Length(session);

		ComReq comReq = new ComReq();
		comReq.request(getActivity(), ComReq.ChunkHeaderType.DEVICE_CHUNK_HEADER, true, writer, NPSdkProtocol.AUTO_LOGIN_REQ,
				NPSdkProtocol.LOGIN_RESP, new IHttpListener() {

					public void response(boolean result, IPR reader,
							String notes) {
						// This default is used when the request fails for a non-network reason; it
						// is replaced by the server's msg once a LOGIN_RESP chunk is parsed.
						String errMsg = ResourceUtils.getString(getActivity(), "toastmsg_login_fail");
						if (result) {
							ProtocolParser parser = new ProtocolParser();

							LoginRespChunkParser loginRespChunkParser = new LoginRespChunkParser();
							parser.addChunkParser(NPSdkProtocol.LOGIN_RESP,
									loginRespChunkParser);

							ProtocolData protocolData;
							try {
								protocolData = parser.parse(reader.byteArray());

								LoginRespChunk loginRespChunk = (LoginRespChunk) protocolData
										.get(NPSdkProtocol.LOGIN_RESP);
								if (loginRespChunk != null) {
									errMsg = loginRespChunk.msg;
									LogHelper.log("autoLogin #result="
											+ loginRespChunk.result + ", #msg="
											+ errMsg);
									LogHelper.log("autoLogin #userId="
											+ loginRespChunk.userId
											+ ", #verified="
											+ loginRespChunk.verified);

									// Unlike the other flows, this also stores expiry, ticket,
									// local login time, account and avatar, and it posts success
									// without calling close().
									if (loginRespChunk.result == 0) {
										UserInfo.setLoginType(5);
										UserInfo.setSessionId(loginRespChunk.sessionId);
										UserInfo.setUserId(loginRespChunk.userId);
										UserInfo.setVerified(loginRespChunk.verified);
										UserInfo.setUserName(loginRespChunk.userName);
										UserInfo.setExpireAt(loginRespChunk.expireAt);
										UserInfo.setTicket(loginRespChunk.ticket);
										UserInfo.setLoginTime(System.currentTimeMillis());
										UserInfo.setAccount(loginRespChunk.account);
										UserInfo.setAvatarUrl(loginRespChunk.avatar);
										AccountUtil.updateHistoryAccount(getActivity(), NPUserCenter.instance().accountList);
										AccountUtil.recordAccount(getActivity(),true);
										sendMessage(LOGIN_SUCCESS, ResourceUtils.getString(getActivity(), "toastmsg_user_logined"));
										return;
									} else {// 用户登录失败
										String errorMsg = errMsg;
										switch (loginRespChunk.result) {
										case 10000:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_missing_params");
											break;
										case 10001:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_invalid_params");
											break;
										case 20100:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_session_expire");
											break;
										case 20101:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_account_freeze");
											break;
										case 20102:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_validation_failed");
											break;
										case 20103:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_account_inexistent");
											break;
										case 20104:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_account_logined");
											break;
										case 20105:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_account_binded");
											break;
										case 20200:
											errorMsg = ResourceUtils
													.getString(getActivity(),
															"errormsg_system_error");
											break;
										}
										sendMessage(LOGIN_ERROR, errorMsg);
									}
								}
							} catch (ProtocolException e) {
								e.printStackTrace();
							}
						} else {
							// Unlike quickRegister and userLogin, a failed request here always
							// posts: NETWORK_ERROR when notes equal networkerror, otherwise
							// LOGIN_ERROR with the default message.
							if (notes != null && notes.equals("networkerror")) {
								// 网络原因
								sendMessage(NETWORK_ERROR, ResourceUtils.getString(getActivity(), "toastmsg_network_error"));
							} else {
								sendMessage(LOGIN_ERROR, errMsg);
							}
						}
					}
				});

	}

	/**
	 * Wraps the code and text in a Message for mHandler; handlers read the text back from msg.obj.
	 */
	private void sendMessage(int what, String error) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = error;
		mHandler.sendMessage(msg);
	}

}
