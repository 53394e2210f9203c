/*
 * Sends one protocol request to the SDK server and hands the reply to an IHttpListener as an IPR
 * reader. request builds the chunk content, prefixes a head sized from it, encrypts only the
 * content, and starts a download task that posts head plus ciphertext to
 * NPConst.REQUEST_SERVER_URL. The task streams the reply into responseWriter and reports back
 * through onDownloadTaskStatusChanged on the main handler. The listener, response chunk type and
 * multi flag are stored by request and read in that callback, and responseWriter is created once
 * per instance.
 */
package com.netease.npsdk.http;

import android.content.Context;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolData;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.protocol.ProtocolRequestBuilder;
import com.netease.npsdk.utils.ByteChunk;
import com.netease.npsdk.utils.ByteChunkBuilder;
import com.netease.npsdk.utils.ByteChunkParser;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.IHttpListener;
import com.netease.npsdk.utils.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.snowfish.cn.ganga.code.YJSDK;
import com.tencent.mm.opensdk.utils.Log;

import java.net.ProtocolException;
import java.util.ArrayList;

public class NPCommonHttpRequest implements IDownloadTaskStatusListener{
	
	private DownloadService downloadService = new DownloadService();
	private PacketWriter responseWriter = new PacketWriter();
	private IHttpListener listener;
	private int respChunkType;
	private boolean mMultiReq = false;
	
	public void request(Context context, boolean multi, ArrayList<ChunkBuilder> chunklist, int reqChunkType, int respChunkType , IHttpListener listener){
		mMultiReq = multi;
		boolean _notEncrypt = 
				reqChunkType == NPSdkProtocol.GET_GAME_LIST_REQ
				|| reqChunkType == NPSdkProtocol.GET_LOGIN_INFO_REQ
				|| reqChunkType == NPSdkProtocol.GET_ALL_GIFT_INFO_REQ
				|| reqChunkType == NPSdkProtocol.GET_INFORMATION_REQ
				|| reqChunkType == NPSdkProtocol.GET_INFO_DETAILS_REQ;
		
		try {
			this.listener  = listener;
			this.respChunkType = respChunkType;
			
			ProtocolRequestBuilder requestBuilder = new ProtocolRequestBuilder();
			for(ChunkBuilder chunkBuilder : chunklist){
				requestBuilder.addChunk(chunkBuilder);				
			}
			byte[] content = requestBuilder.toContentByteArray();
			// The head is built after the content because it needs the content length, and that
			// length is taken before encryption.
			byte[] head = requestBuilder.toHeadByteArray(content.length);
			
			//数据部分进行了加密			
			byte[] _dat = YJSDK.YJEncode(content);
			
			//发送加密后的包
			PacketWriter pwc = new PacketWriter();
			pwc.write(head);
			pwc.write(_dat);
		
			DownloadTaskDefinition downloadTaskDefinition = new DownloadTaskDefinition(NPConst.REQUEST_SERVER_URL,responseWriter,this,IUtils.getMainHandler());
			downloadTaskDefinition.setParameter(DownloadTaskDefinition.PARAM_DATA,pwc.toByteArray());
			// A non-null task means the outcome arrives later through onDownloadTaskStatusChanged;
			// a null task or any exception falls through and fails at once with an empty message.
			IDownloadTask downloadTask = downloadService.createTask(downloadTaskDefinition, true);
			if(downloadTask != null)
				return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		listener.response(false, null, "");
	}

	/**
	 * Wraps a single PacketWriter as one chunk of type reqChunkType and delegates to the list
	 * overload.
	 */
	public void request(Context context, boolean multi,PacketWriter pw, int reqChunkType, int respChunkType , IHttpListener listener){
		ByteChunkBuilder byteChunkBuilder = new ByteChunkBuilder(reqChunkType, pw);
		ArrayList<ChunkBuilder> list = new ArrayList<ChunkBuilder>();
		list.add(byteChunkBuilder);
		request(context, multi, list, reqChunkType, respChunkType, listener);
	}
	
	@Override
	public void onDownloadTaskStatusChanged(
			IDownloadTask task, DownloadTaskStatus status, Object result) {
		LogHelper.log("NPCommonHttpRequest status:" + status);
		if(listener == null){
			Log.e("yijie","onDownloadTaskStatusChanged listener == null");
			return;
		}
		
		// Started is ignored; Canceled, Error and Stopped all report "networkerror"; any other
		// status produces no callback.
		if(status == DownloadTaskStatus.Started)			
			return;
		else if(status == DownloadTaskStatus.Canceled || status == DownloadTaskStatus.Error || status == DownloadTaskStatus.Stopped){			
			listener.response(false, null, "networkerror");
			return;
		}
		else if(status == DownloadTaskStatus.Finished){
			byte[] data = responseWriter.toByteArray();
			// In multi mode the raw reply is handed to IPR without protocol parsing.
			if(mMultiReq){
				IPR pr = new IPR(data);
				listener.response(true, pr, "");
			}
			else{					
					// Only respChunkType is registered with the parser, so only that chunk is
					// extracted; a missing chunk, a chunk without a writer, or a ProtocolException
					// all end in response(false, null, "").
					ProtocolParser parser = new ProtocolParser();
					ByteChunkParser byteChunkParser = new ByteChunkParser(respChunkType);
					parser.addChunkParser(respChunkType, byteChunkParser);
					try {
						ProtocolData protocolData = parser.parse(data);
						if(protocolData != null){
							ByteChunk byteChunk = (ByteChunk)protocolData.get(respChunkType);
							if(byteChunk != null && byteChunk.w != null){
								IPR pr = new IPR(byteChunk.w.toByteArray());
								listener.response(true, pr, "");
								return;
							}
						}
					} catch (ProtocolException e) {
						e.printStackTrace();
					}
				
				listener.response(false, null, "");
			}
			
		}
	}
}
