/*
 * Task run on NPSLooper's thread with invoke's what and obj; anything it throws is logged.
 */
package com.netease.npsdk.statistics;

public interface LooperRunnable {
    void run(int what, Object obj) throws Throwable;
}
