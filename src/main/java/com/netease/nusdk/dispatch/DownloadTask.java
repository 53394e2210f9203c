/*
 * Holds a response buffer and a request id and, as a state listener, turns the task's final state
 * into one listener callback. On Finished it XOR-decodes whatever has been written into buffer,
 * parses it into packets, and passes the packet matching requestId to the listener as a
 * ByteReader. Canceled, Error and Stopped report failure at once. The static helpers compute an
 * MD5 hex string and read or copy streams, rethrowing IOExceptions unchecked through sneakyThrow.
 */
package com.netease.nusdk.dispatch;

import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.ByteReader;
import com.netease.nusdk.protocol.BufferedPacket;
import com.netease.nusdk.protocol.BufferedPacketDecoder;
import com.netease.nusdk.protocol.PacketCollection;
import com.netease.nusdk.protocol.PacketDispatcher;
import com.netease.nusdk.download.RequestRouter;
import com.netease.nusdk.download.StateListener;
import com.netease.nusdk.download.TaskState;
import com.netease.nusdk.utils.ByteXorUtils;
import com.netease.nusdk.utils.Logger;
import com.netease.nusdk.utils.ProgressListener;
import com.netease.nusdk.utils.ProtocolWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public final class DownloadTask implements StateListener {
	 
    /**
     * Must hold the complete encoded response before Finished arrives, because it is decoded and
     * parsed only then.
     */
    public ProtocolWriter buffer = new ProtocolWriter();
    public RequestRouter  requestRouter = new RequestRouter();
    /**
     * Used both to register the decoder and to look up the packet, so both steps always use the
     * same id.
     */
    public int requestId;
    /**
     * Called without a null check on every state except Started, so it must be set first.
     */
    public IHttpListener listener;
    
    /**
     * Hashes the platform-default bytes of message into 32 uppercase hex characters; a null
     * message throws inside the try, so null is returned.
     */
    public static String md5Hex(String message){
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());

			byte[] bt = md.digest();
			char[] str = new char[bt.length << 1];
			char[] xx = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
			int k = 0;
			for (int i = 0, length = bt.length; i < length; i++) {
				byte t = bt[i];
				// The mask drops the sign bits that byte-to-int widening adds, so byte 0xA7 gives
				// 'A' then '7'.
				str[k++] = xx[t >>> 4 & 0xf];
				str[k++] = xx[t & 0xf];
			}

			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
    /**
     * A positive length reads exactly that many bytes, zero returns an empty array, and a negative
     * length reads until end of stream.
     */
    public static byte[] readBytes(InputStream in,int length, int bufferSize, ProgressListener listener) {
		if(length==0){
			return new byte[0];
		}else if(length> 0){
			byte[] buffer = new byte[length];
			int readed=0;
			while(readed<length){
				int r=-1;
				try {
					r = in.read(buffer, readed, length-readed);
				} catch (IOException e) {
					throw sneakyThrow(e);
				}
				if(r<0){
					// A negative read before length bytes arrive means the stream ended early.
					throw sneakyThrow(new IOException("unpected end of stream"));
				}
				readed+=r;
				if(listener!=null){
					listener.onProgress(r);
				}
			}
			return buffer;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try{
			copyStreamLimited(in,-1,out,bufferSize,listener);
		}  finally{
			try {
				out.close();
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
		}
		return out.toByteArray();
	}
    /**
     * A negative length copies until end of stream; a positive one copies exactly that many bytes.
     */
    public static void copyStreamLimited(InputStream in,long length,OutputStream out,int bufferSize, ProgressListener listener) {
		if(length==0){
			return;
		}
		if(bufferSize<=0){
			bufferSize=4096;
		}
		// The buffer is never larger than needed: length 100 with bufferSize 4096 gives a 100-byte
		// buffer.
		if(length>0 && length<bufferSize){
			bufferSize=(int)length;
		}
		byte[] buffer=new byte[bufferSize];
		if(length<0){
			while(true){
				int read=-1;
				try {
					read = in.read(buffer, 0, bufferSize);
				} catch (IOException e) {
					throw sneakyThrow(e);
				}
				if(read<0){
					break;
				}
				if(read>0){
					try {
						out.write(buffer,0,read);
					} catch (IOException e) {
						throw sneakyThrow(e);
					}
					if(listener!=null){
						listener.onProgress(read);
					}
				}
			}
		}
		else{ /* limit the nbr of bytes to read */
			while(length>0){
				int read=-1;
				try {
					read = in.read(buffer, 0, (int)Math.min(length, bufferSize));
				} catch (IOException e) {
					throw sneakyThrow(e);
				}
				if(read<0){
					throw sneakyThrow(new IOException("unexpected end of stream"));
				}
				// A zero-byte read neither writes nor lowers length, so the loop simply reads
				// again.
				if(read>0){
					try {
						out.write(buffer,0,read);
					} catch (IOException e) {
						throw sneakyThrow(e);
					}
					if(listener!=null){
						listener.onProgress(read);
					}
					length-=read;
				}
			}
		}
	}
    public static void copyStream(InputStream in,OutputStream out,int bufferSize, ProgressListener listener) {
    	copyStreamLimited(in, -1, out, bufferSize, listener);
	}
	@Override
	public void onStateChanged(TaskState event) {
		if (event == null) {
			return;
		}
		switch (event) {
		case Started:
			break;
		case Canceled:
		case Error:
		case Stopped:
			listener.response(false, null, "");
			break;
		case Finished:
			try {
				byte[] decoded = ByteXorUtils.decodeBytes(buffer.toByteArray());

				PacketDispatcher dispatcher = new PacketDispatcher();
				BufferedPacketDecoder packetDecoder = new BufferedPacketDecoder(requestId);
				dispatcher.registerDecoder(requestId, packetDecoder);
				PacketCollection messages = dispatcher.parse(decoded);
				if (messages != null) {
					BufferedPacket message = (BufferedPacket) messages.getPacketById(requestId);
					if (message != null && message.buffer != null) {
						ByteReader ipr = new ByteReader(message.buffer.toByteArray());
						listener.response(true, ipr, "");
						// Breaking here skips the failure response below; a null collection, a
						// missing packet or any exception falls through to it.
						break;
					}
				}
			}catch (Throwable e) {
				e.printStackTrace();
				Logger.error("ga", e.toString());
			}
			listener.response(false, null, "");
			break;
		}
	}

	/** rethrows a checked exception without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast is erased, so the original exception propagates unchanged, and the
		// RuntimeException return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
