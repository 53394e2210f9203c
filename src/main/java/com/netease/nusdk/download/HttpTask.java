/*
 * Runs one HTTP request on its own worker thread with retries and redirects, then reports the
 * final TaskState once. The constructor parses the URL, picks a ConnectionHook from the runtime
 * type of config.body, and reads retry and redirect limits from config; start spawns a TaskRunner
 * that calls execute. Each attempt opens a connection, applies timeouts, method, hook and headers,
 * writes the KEY_BODY request body, and sorts the response code. State is guarded by lock, and the
 * listener is called on the worker thread or posted to the given Handler.
 */
package com.netease.nusdk.download;

import android.os.Handler;

import com.netease.nusdk.dispatch.DownloadTask;
import com.netease.nusdk.utils.ByteBufferSource;
import com.netease.nusdk.utils.ProtocolWriter;
import com.netease.nusdk.utils.ProtocolWriterOutputStream;
import com.netease.nusdk.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Set;

public final class HttpTask implements Task {

	private HttpURLConnection connection;
	private URL url;
	/**
	 * Moves from Stopped to Started in start, then to Finished or Error in execute; nothing in
	 * this class sets it back to Stopped, so a task runs once.
	 */
	private TaskState state = TaskState.Stopped;
	private Object lock = new Object();
	Thread workerThread;
	private int maxRetries = 3;
	private int retryDelay = 1000;
	/**
	 * Counts failed attempts only; redirects do not advance it, and from 2 upward the proxy is
	 * used when the APN matches.
	 */
	private int retryCount;
	private int maxRedirects = 30;
	/**
	 * Counts followed redirects over the whole task and is never reset, so the limit spans all
	 * attempts.
	 */
	private int redirectCount;
	private boolean followRedirects = true;
	private static final String contentLengthHeader = "Content-Length";
	private static final String locationHeader = "Location";

	private RequestContext config;
	private CallbackBinding callback;
	private ConnectionHook connectionHook;
	private Integer responseCode;

	private static final String proxyHost = "10.0.0.172";
	private static final String proxyApnA = "cmwap";
	private static final String proxyApnB = "uniwap";

	public HttpTask(RequestContext config) {

		this.config = config;

		try {
			this.url = new URL(config.url);
		} catch(MalformedURLException ex) {
			// The URL error escapes the constructor unchecked, so a bad config.url fails at
			// construction, not in execute.
			throw sneakyThrow(ex);
		}

		Object requestContent = config.body;

		// config.body picks the ConnectionHook and is separate from the KEY_BODY parameter that
		// execute sends as the request body; a String is taken as a file path, and any other type
		// leaves connectionHook null.
		if(requestContent != null) {

			if(requestContent instanceof String) {

				this.connectionHook = new FileDownloader(new File((String)requestContent));

			} else if(requestContent instanceof File) {

				this.connectionHook = new FileDownloader(((File)requestContent).getAbsoluteFile());

			} else if(requestContent instanceof OutputStream) {

				this.connectionHook = new StreamDownloader((OutputStream)requestContent,false);

			} else if(requestContent instanceof ProtocolWriter) {

				this.connectionHook = new StreamDownloader(new ProtocolWriterOutputStream((ProtocolWriter)requestContent),true);

			} else if(requestContent instanceof ByteBuffer) {

				this.connectionHook = new StreamDownloader(new ByteBufferSource((ByteBuffer)requestContent),true);

			} else if(requestContent instanceof byte[]) {

				this.connectionHook = new StreamDownloader(new ByteBufferSource(ByteBuffer.wrap((byte[])requestContent)),true);

			}

		}

		// Config values replace the field defaults; a missing retry delay becomes 100 ms, not the
		// 1000 from the field initializer. The casts need Integer and Boolean values under these
		// keys.
		maxRetries = (int) config.getOrDefault(RequestContext.KEY_MAX_RETRIES, 3);

		retryDelay = (int) config.getOrDefault(RequestContext.KEY_RETRY_DELAY, 100);

		maxRedirects = (int) config.getOrDefault(RequestContext.KEY_MAX_REDIRECTS, 30);

		followRedirects = (boolean) config.getOrDefault(RequestContext.KEY_FOLLOW_REDIRECTS, true);

		callback = new CallbackBinding(config.listener, config.callbackHandler);

	}

	private void setState(TaskState state) {

		synchronized(lock) {
			this.state = state;
		}

	}

	/** Starts working on the new request */
	@Override
	public final void start() {
		// Only a Stopped task spawns a thread; later calls do nothing.
		if(getState() == TaskState.Stopped) {
			workerThread = new Thread(new TaskRunner(this));
			setState(TaskState.Started);
			workerThread.start();
		}
	}

	private void disconnectConnection() {
		if(connection != null)
			try {
				connection.disconnect();
			} catch(Exception ex) {

			} catch(Error err) {

			}
	}

	private boolean hasRequestBody() {
		return config.get(RequestContext.KEY_BODY) != null;
	}

	private static void applyHeaders(HttpURLConnection connection,RequestContext config) {

		// Every param key not starting with "@" is sent as a header with its non-null value; a
		// non-String value throws ClassCastException, which execute catches and counts as a failed
		// attempt.
		for(String key : (Set<String>) config.params.keySet()) {

			if(key.startsWith("@"))
				continue;

			String val = (String)config.params.get(key);
			if(val != null)
				connection.setRequestProperty(key,val);

		}

	}

	public final void execute() {
		boolean failed = true;
		do {

			// With the default maxRetries of 3 the loop runs at retryCount 0 through 3, four
			// attempts in all; -1 removes the limit.
			if(retryCount > maxRetries && maxRetries != -1)
				break;

			if(getState() == TaskState.Canceled)
				break;

			try {

				// Check for network
				if(!Utils.checkNetwork())
					throw new IOException("");

				// Gets the APN type
				final String apn = Utils.getCurrentAPN();
				Proxy proxy = null;
				if(apn != null && (apn.equals(proxyApnA) || apn.equals(proxyApnB))) {
					proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80));
				}

				// Open the connection
				if(proxy != null && retryCount > 1) {
					connection = (HttpURLConnection) url.openConnection(proxy);
				} else {
					connection = (HttpURLConnection) url.openConnection();
				}

				// Read timeout defaults to 30000 ms, and the connect timeout falls back to
				// whichever read timeout was chosen, so with neither key set both are 30000.
				int timeout = (int)config.getOrDefault(RequestContext.KEY_READ_TIMEOUT, 30000);

				connection.setReadTimeout(timeout);

				int connTimeout = (int)config.getOrDefault(RequestContext.KEY_CONNECT_TIMEOUT, timeout);

				connection.setConnectTimeout(connTimeout);

				// An explicit KEY_METHOD wins; otherwise a non-null KEY_BODY value selects POST
				// over GET.
				connection.setRequestMethod((String)(config.get(RequestContext.KEY_METHOD) != null ? config.get(RequestContext.KEY_METHOD) : (hasRequestBody() ? "POST" : "GET")));

				// The hook is prepared before headers are applied, so a param header with the same
				// name replaces a request property that prepare set.
				if(connectionHook != null) {
					connection.setDoInput(true);
					connectionHook.prepare(connection,config,url);
				}

				applyHeaders(connection,config);

				Object requestContent = config.get(RequestContext.KEY_BODY);

				// Content-Length comes from the body type: array length, file size, ByteBuffer
				// remaining bytes, ProtocolWriter size, or a LengthProvider value when it is 0 or
				// more; other types send no length header.
				if(requestContent != null) {
					connection.setDoOutput(true);
					if(requestContent instanceof byte[]) {
						connection.addRequestProperty(contentLengthHeader,Integer.toString(((byte[])requestContent).length));
					} else if(requestContent instanceof File) {
						connection.addRequestProperty(contentLengthHeader,Long.toString(((File)requestContent).length()));
					} else if(requestContent instanceof ByteBuffer) {
						connection.addRequestProperty(contentLengthHeader,Integer.toString(((ByteBuffer)requestContent).remaining()));
					} else if(requestContent instanceof ProtocolWriter) {
						connection.addRequestProperty(contentLengthHeader,Integer.toString(((ProtocolWriter)requestContent).size()));
					} else if(requestContent instanceof LengthProvider) {
						long len = ((LengthProvider)requestContent).getLength();
						if(len >= 0L)
							connection.addRequestProperty(contentLengthHeader,Long.toString(len));
					}
				}

				connection.connect();

				if(hasRequestBody()) {

					Object body = config.get(RequestContext.KEY_BODY);

					if(body != null) {

						OutputStream output = connection.getOutputStream();

						if(body instanceof byte[]) {
							output.write((byte[])body);
						} else if(body instanceof File) {

							File file = (File)body;

							final FileInputStream input = new FileInputStream(file);

							DownloadTask.copyStreamLimited(input,-1L,output,4096,null);

							input.close();

						} else if(body instanceof ByteBuffer) {
							ByteBuffer buffer = (ByteBuffer)body;
							// Writes from the backing array without moving the buffer's position,
							// so a retry sends the same bytes again; array() requires an
							// array-backed buffer.
							output.write(buffer.array(),buffer.arrayOffset() + buffer.position(),buffer.remaining());
						} else if(body instanceof ProtocolWriter) {
							((ProtocolWriter)body).writeTo(output);
						}

						output.close();

					}

				}

				responseCode = connection.getResponseCode();

				// 301 and 302 are followed only when followRedirects is set and a Location header
				// is present; otherwise, like any other unhandled code, the attempt counts as
				// failed and is retried.
				if(responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
					if(followRedirects) {
						redirectCount++;
						// With the default limit of 30, the 30th redirect ends the loop with
						// failed still true, so the task ends in Error.
						if(redirectCount >= maxRedirects)
							break;
						String location = connection.getHeaderField(locationHeader);
						if(location != null) {
							final URL oldUrl = url;
							try {
								// A malformed Location restores the previous URL and is thrown
								// into the catch below, counting as a failed attempt.
								url = new URL(location);
							} catch(MalformedURLException ex) {
								url = oldUrl;
								throw ex;
							}
							continue;	// a redirect is no failed try
						}
					}
				} else if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {

					// Only 200 and 206 reach handleResponse; 304 finishes without calling the
					// hook.
					if(connectionHook != null)
						connectionHook.handleResponse(connection);

					failed = false;

					setState(TaskState.Finished);

					break;

				} else if(responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
					failed = false;
					setState(TaskState.Finished);
					break;
				}
			} catch(Throwable thr) {

			} finally {
				// Runs after every attempt, including success breaks and redirect continues, so no
				// connection outlives its attempt.
				disconnectConnection();
			}
			// Reached only by attempts that neither broke out nor continued for a redirect.
			retryCount++;
			try {
				if(retryDelay > 0) {
					Thread.sleep(retryDelay);
				}
			} catch(InterruptedException ignored) {

			}
		} while(true);
		// Leaving the loop still Started and without success means retries or redirects ran out; a
		// Canceled state is kept as it is.
		if(failed && getState() == TaskState.Started) {
			setState(TaskState.Error);
		}
		CallbackBinding callback = this.callback;
		TaskState finalState = getState();
		// The final state is delivered once; with no listener nothing is reported.
		if(callback.listener != null) {
			// Deliver on the handler's thread when one was given
			if(callback.handler != null && callback.handler instanceof Handler) {
				((Handler)callback.handler).post(new NotifyTask(callback,this,finalState,null));
			} else {
				// Without a Handler the listener runs on the worker thread.
				callback.listener.onStateChanged(finalState);
			}
		}
	}

	private TaskState getState() {
		synchronized(lock) {
			return state;
		}
	}

	@Override
	public final void finalize() {
		// Last-resort disconnect when the object is collected while a request is still marked
		// Started.
		if(connection != null && state == TaskState.Started)
			try {
				connection.disconnect();
			} catch(Exception | Error ignored) {

			}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets the Throwable be rethrown as it is; the RuntimeException return
		// type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}

}
