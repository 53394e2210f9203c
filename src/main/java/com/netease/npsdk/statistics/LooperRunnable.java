package com.netease.npsdk.statistics;

public interface LooperRunnable {
    void run(int i, Object obj) throws Throwable;
}
