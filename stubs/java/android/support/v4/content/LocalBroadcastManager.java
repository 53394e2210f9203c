/*
 * Stand-in for the Android support library's android.support.v4.content.LocalBroadcastManager
 * (Google's Maven only, not reachable here). Receivers are registered in this process through the
 * application context, not exported (as the support library's manager delivers only inside the app), so a
 * broadcast this app sends with Context.sendBroadcast reaches them and one from another app does not.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public class LocalBroadcastManager {
    private final Context context;

    private LocalBroadcastManager(Context context) {
        this.context = context;
    }

    public static LocalBroadcastManager getInstance(Context context) {
        return new LocalBroadcastManager(context.getApplicationContext());
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
