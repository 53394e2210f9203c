/*
 * Receives the final TaskState, which HttpTask.execute reports once per task.
 */
package com.netease.nusdk.download;

public interface StateListener {

	void onStateChanged(TaskState state);

}
