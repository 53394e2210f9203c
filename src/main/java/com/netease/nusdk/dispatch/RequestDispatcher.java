/*
 * State listener that holds the RequestRouter used by LoginOrderTask. onStateChanged returns on
 * every task state without further action, so the response is not examined here.
 */
package com.netease.nusdk.dispatch;

import com.netease.nusdk.download.RequestRouter;
import com.netease.nusdk.download.StateListener;
import com.netease.nusdk.download.TaskState;

public final class RequestDispatcher implements StateListener {
    RequestRouter requestManager = new RequestRouter();

    public RequestDispatcher() {
    }

    @Override
    public final void onStateChanged(TaskState taskState) {
        if (taskState != TaskState.Started) {
            if (taskState == TaskState.Canceled || taskState == TaskState.Error || taskState == TaskState.Stopped) {
                return;
            }

            if (taskState == TaskState.Finished) {
                return;
            }
        }
    }
}
