package com.netease.npsdk.statistics;

import com.netease.npsdk.utils.AndroidUtils;

/**
 * 未捕获异常: 记为统计事件(异常文本存入 error), 再交给原来的默认处理器
 */
public class StatistUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private int eventType;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public StatistUncaughtExceptionHandler(int eventType) {
        this.eventType = eventType;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            DataAcquisitionUtils.insetUser(eventType, StatisticUtils.getStringFromThrowable(ex), System.currentTimeMillis());
        } catch (Throwable e) {
            AndroidUtils.log(e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
