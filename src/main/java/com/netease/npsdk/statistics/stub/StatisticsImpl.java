/*
 * Forwards app lifecycle and user account events to DataAcquisitionUtils, logging each call first.
 * A single shared instance is created when the class loads and returned by getInstance.
 */
package com.netease.npsdk.statistics.stub;

import android.content.Context;

import com.netease.npsdk.statistics.DataAcquisitionUtils;
import com.netease.npsdk.utils.LogHelper;

public class StatisticsImpl {

    public static StatisticsImpl instance = new StatisticsImpl();

    public static StatisticsImpl getInstance() {
        return instance;
    }

    public void onStart(Context context) {
        LogHelper.log("StatisticsImpl onStart!");

        // The only method here that passes a context; every other method reaches
        // DataAcquisitionUtils through getInstance() alone.
        DataAcquisitionUtils.init(context);
    }

    public void onPause() {
        LogHelper.log("StatisticsImpl onPause!");

        DataAcquisitionUtils.getInstance().callOnPauseEvent();
    }

    public void onResume() {
        LogHelper.log("StatisticsImpl onResume!");

        DataAcquisitionUtils.getInstance().callOnResumeEvent();
    }

    public void onExit() {
        LogHelper.log("StatisticsImpl onExit!");

        DataAcquisitionUtils.getInstance().callOnExitEvent();
    }

    public void login(Object info) {
        LogHelper.log("StatisticsImpl login!");

        // The info object is passed through untyped, so this class places no rule on its type.
        DataAcquisitionUtils.getInstance().callUserLoginEvent(info);
    }

    public void logout() {
        LogHelper.log("StatisticsImpl logout!");

        DataAcquisitionUtils.getInstance().callUserLogoutEvent();
    }

    public void updateUser(Object info) {
        LogHelper.log("StatisticsImpl updateUser!");

        DataAcquisitionUtils.getInstance().callUpdateUserinfoEvent(info);
    }
}
