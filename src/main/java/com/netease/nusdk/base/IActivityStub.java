/*
 * Hooks that forward Activity lifecycle events, activity results and new intents to a channel
 * adapter, plus applicationInit and applicationDestroy calls that also take the current Activity.
 */
package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Intent;

public interface IActivityStub {
    void onRestart(Activity act);

    void onResume(Activity act);

    void onPause(Activity act);

    void onNewIntent(Intent intent);

    void onCreate(Activity act);

    void onStop(Activity act);
    void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    void applicationInit(Activity act);
    void applicationDestroy(Activity act);

    void onDestroy(Activity act);
}
