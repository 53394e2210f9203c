package com.netease.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.sh.floatview.FloatViewService;
import com.netease.standin.StandInServer;

import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the SDK as a game does, with Robolectric as the Android host: the stand-in server, then
 * {@link GameActivity}; runs the main looper until the SDK opens its first screen and prints it.
 * Run through JUnit because Robolectric needs its sandbox: see README.md, "Start".
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartExample {

    @Test
    public void start() throws Exception {
        // the stand-in server, on the port of the manifest's com.netease.npsdk.SERVER_URL
        Application app = RuntimeEnvironment.getApplication();
        String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("com.netease.npsdk.SERVER_URL");
        StandInServer server = StandInServer.start(URI.create(url).getPort());

        // Robolectric binds no service by itself: hand it the SDK's float view service, as Android would
        FloatViewService floatView = Robolectric.setupService(FloatViewService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FloatViewService.class), floatView.onBind(null));

        // the game's Activity: created, started, resumed, visible
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        // let the main looper (and its clock) run until the SDK shows a screen; server answers come on other threads
        DialogFragment screen = null;
        for (long end = System.currentTimeMillis() + 30000; screen == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
            for (Fragment f : game.getFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    screen = (DialogFragment) f;
                }
            }
        }
        server.stop();
        if (screen == null) {
            throw new AssertionError("the SDK opened no screen; last toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("[sdk] screen: " + screen.getClass().getName() + " (tag " + screen.getTag() + ")");
        printTexts(screen.getView());
    }

    /** The texts (or hints) of the screen's visible text views, with their ids. */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String line = "[sdk]   " + v.getClass().getSimpleName() + " "
                    + (v.getId() != View.NO_ID ? v.getResources().getResourceEntryName(v.getId()) : "");
            if (t.getText().length() > 0) {
                System.out.println(line + " \"" + t.getText() + "\"");
            } else if (t.getHint() != null) {
                System.out.println(line + " hint \"" + t.getHint() + "\"");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
