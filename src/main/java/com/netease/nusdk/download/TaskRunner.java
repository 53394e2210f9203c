/*
 * Worker-thread body for HttpTask.start: runs execute, discards any Exception or Error it throws,
 * and then clears the task's workerThread reference.
 */
package com.netease.nusdk.download;

final class TaskRunner implements Runnable {

	private HttpTask task;

	TaskRunner(HttpTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		try {
			task.execute();
		} catch(Exception ex) {
		} catch(Error err) {
		}
		// Cleared whether execute returned or threw, so the task keeps no reference to a finished
		// thread.
		task.workerThread = null;
	}

}
