/*
 * Delivers a status change to a listener, either by posting it to an Android Handler or by calling
 * the listener directly.
 */
package com.netease.npsdk.http;

import android.os.Handler;

import com.netease.npsdk.utils.LogHelper;

public class DownloadTaskStatusListenerInvoker {

	private IDownloadTaskStatusListener listener;
	private Object handler;
	
	public DownloadTaskStatusListenerInvoker(IDownloadTaskStatusListener listener, Object handler) {
		this.listener = listener;
		this.handler = handler;
	}
	
	
	public void invoke(final IDownloadTask task, final DownloadTaskStatus status, final Object info) {
		if (listener != null) {
			// A posted call runs later on the Handler's thread, so a listener exception is caught
			// and logged there instead of reaching the reporting thread.
			if (handler != null && handler instanceof Handler) {
				((Handler) handler).post(new Runnable() {

					@Override
					public void run() {
						try {
							listener.onDownloadTaskStatusChanged(task, status,
									info);
						} catch (Throwable e) {
							LogHelper.log("DownloadTaskStatusListenerInvoker Throwable:"+e.getMessage());
							e.printStackTrace();
						}
					}

				});
			} else {
				// Any other handler object, or null, makes the listener run synchronously on the
				// calling thread, and its exceptions propagate to the caller.
				listener.onDownloadTaskStatusChanged(task, status, info);
			}
		}
	}
}
