/*
 * Runs a single background thread with its own Android Looper, kept as a process-wide singleton,
 * and posts work to it through a Handler. prepare starts the thread, then blocks until run has
 * created the handler; the runnable passed to prepare becomes the first task. The invoke overloads
 * wrap either a plain Runnable (message what 0) or a LooperRunnable with its own what and obj
 * (message what 1, inside MessageData) and post it with an optional delay. quit stops the looper
 * and clears the handler, after which invoke drops work with a log entry.
 */
package com.netease.npsdk.statistics;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.LogHelper;

@SuppressLint({"HandlerLeak"})
public class NPSLooper implements Runnable {
    private static NPSLooper instance = null;
    // Null until the worker thread builds it and again after quit; every invoke checks it and
    // drops the task when it is null.
    private Handler handler = null;
    // Non-null while a worker thread is active, so prepare starts at most one thread at a time;
    // run resets it once the loop ends so that prepare can start a new thread.
    private Runnable runnable = null;

    // Payload for what-1 messages, carrying the callback together with the what code and object to
    // hand to it.
    public class MessageData {
        public Object obj;
        public LooperRunnable run;
        public int what;

        public MessageData() {
        }
    }

    protected NPSLooper() {
    }

    // Created lazily under the class lock, so concurrent first calls share one instance.
    public static synchronized NPSLooper instance() {
        if (instance == null) {
            instance = new NPSLooper();
        }
        return instance;
    }

    // While a worker is already active, this call returns at once and its runnable is neither
    // stored nor run.
    public synchronized void prepare(Runnable runnable) {
        if (this.runnable == null) {
            this.runnable = runnable;
            Thread th = new Thread(this);
            th.setUncaughtExceptionHandler(new StatistUncaughtExceptionHandler(16));
            th.start();
            // 等待线程建好 handler, 否则紧接着的 invoke 会被丢弃
            while (this.handler == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // On interrupt the wait is abandoned, so the handler may still be null and
                    // invoke calls made right afterwards are dropped.
                    break;
                }
            }
        }
    }

    public void run() {
        Looper.prepare();
        AndroidUtils.log("handler");
        // Created after Looper.prepare with no explicit looper, so it is bound to this worker
        // thread's looper and its messages run here.
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                // what 0 carries a Runnable and what 1 carries a MessageData; each case catches
                // Throwable so that a failing task is logged and does not end the loop.
                switch (msg.what) {
                    case 0:
                        try {
                            if (msg.obj == null) {
                                LogHelper.log("msg.obj == null");
                                return;
                            }
                            Runnable run = (Runnable) msg.obj;
                            if (run != null) {
                                run.run();
                                return;
                            }
                            return;
                        } catch (Throwable th) {
                            AndroidUtils.log(th);
                            return;
                        }
                    case 1:
                        try {
                            MessageData mdata = (MessageData) msg.obj;
                            mdata.run.run(mdata.what, mdata.obj);
                            return;
                        } catch (Throwable th) {
                            AndroidUtils.log(th);
                            return;
                        }
                    default:
                        return;
                }
            }
        };
        // Wakes prepare, which is waiting on this same monitor for the handler to appear.
        synchronized (this) {
            notifyAll();
        }
        // The runnable given to prepare is posted as the first message, so it runs on this thread
        // before any task queued later.
        invoke(this.runnable);
        // Blocks here, dispatching messages, until quit stops the looper.
        Looper.loop();
        this.runnable = null;
        AndroidUtils.log("quit");
    }

    public void invoke(LooperRunnable run, int what, Object obj, long dur) {
        if (this.handler == null) {
            AndroidUtils.log("handler == null");
            return;
        }
        MessageData data = new MessageData();
        data.run = run;
        data.what = what;
        data.obj = obj;
        Message msg = this.handler.obtainMessage();
        msg.obj = data;
        msg.what = 1;
        // The delay is in milliseconds; getYJHandler returns the handler that was just checked for
        // null.
        getYJHandler().sendMessageDelayed(msg, dur);
    }

    public void invoke(Runnable runable, long delayTime) {
        if (this.handler == null) {
            AndroidUtils.log("handler == null");
            return;
        }
        Message msg = this.handler.obtainMessage();
        msg.obj = runable;
        msg.what = 0;
        getYJHandler().sendMessageDelayed(msg, delayTime);
    }

    // Posts with no delay; what and obj reach LooperRunnable.run unchanged.
    public void invoke(LooperRunnable run, int what, Object obj) {
        invoke(run, what, obj, 0);
    }

    public void invoke(Runnable runable) {
        invoke(runable, 0);
    }

    // Clearing the handler makes later invoke calls return early instead of posting to a stopped
    // looper.
    public synchronized void quit() {
        if (this.handler != null) {
            this.handler.getLooper().quit();
            this.handler = null;
        }
    }

    public Handler getYJHandler() {
        return this.handler;
    }

    // True from the moment the worker has built its handler until quit clears it.
    public boolean hitTest() {
        return this.handler != null;
    }
}
