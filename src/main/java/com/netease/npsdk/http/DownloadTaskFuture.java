/*
 * Lets a caller block until a download reaches a terminal status (Stopped, Canceled, Error or
 * Finished), by registering this object as the task's status listener. The status field is guarded
 * by lock; the listener callback writes it and waitForComplete reads it.
 */
package com.netease.npsdk.http;

public class DownloadTaskFuture implements IDownloadTaskStatusListener, IFuture<DownloadTaskStatus> {


	private Object lock = new Object();
	private DownloadTaskStatus status;

	public DownloadTaskFuture(DownloadTaskStatus status) {
		// A non-terminal initial status leaves status null, so waitForComplete blocks until a
		// callback delivers a terminal one.
		if (status == DownloadTaskStatus.Stopped
				|| status == DownloadTaskStatus.Canceled
				|| status == DownloadTaskStatus.Error
				|| status == DownloadTaskStatus.Finished) {
			this.status = status;
		}
	}
	
	@Override
	public DownloadTaskStatus waitForComplete() {
		synchronized (lock) {
			if (status != null) {
				return status;
			}
			// On interrupt, the interrupt flag is restored and the wait ends early, so the
			// returned status may still be null.
			try {
				while (status == null) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
		return status;
	}

	@Override
	public void onDownloadTaskStatusChanged(IDownloadTask task,
			DownloadTaskStatus newStatus, Object info) {
		synchronized (lock) {
			// Started and Pending are ignored, so waiters wake only on a terminal status.
			if (newStatus == DownloadTaskStatus.Stopped
					|| newStatus == DownloadTaskStatus.Canceled
					|| newStatus == DownloadTaskStatus.Error
					|| newStatus == DownloadTaskStatus.Finished) {
				status = newStatus;
				lock.notifyAll();
			}
		}
	}
}
