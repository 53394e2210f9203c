/*
 * Delivers one state change to the bound listener, swallowing any throwable it raises so the
 * thread running it keeps going.
 */
package com.netease.nusdk.download;

final class NotifyTask
    implements Runnable {

    NotifyTask(CallbackBinding b, Task t, TaskState s, Object r) {
		binding = b;
		task = t;
		state = s;
		data = r;
	}

	@Override
	public final void run() {
		try {
			binding.listener.onStateChanged(state);
		}
		catch(Throwable e) {
		}
	}

	private CallbackBinding binding;
	private final Task task;
	private final TaskState state;
	private final Object data;
}
