package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.game.NativeGame;
import com.netease.testsupport.Screens;
import com.netease.testsupport.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NENativeAdapterTest {
    public static class NativeGameActivity extends Activity {
    }

    private int before;

    private void gameGets(String call) throws InterruptedException {
        try {
            StandIn.waitUntil(() -> NativeGame.received().substring(before).contains(call));
        } catch (AssertionError e) {
            throw new AssertionError("the native game never got " + call + " in:\n" + NativeGame.received());
        }
    }

    /** Init, a guest login and a cancelled pay reach the native game library. */
    @Test
    public void initLoginAndPayReachNativeGame() throws Exception {
        StandIn.server();
        Screens.freshStart();
        NativeGame.load();
        before = NativeGame.received().length();      // the library keeps what earlier tests sent it
        Activity game = Robolectric.buildActivity(NativeGameActivity.class).setup().get();
        NENativeAdapter.init_listener(game, Runnable::run);
        gameGets("initNative()\n");
        gameGets("onInitResponse(success, )\n");
        NENativeAdapter.login("");
        Screens.guestLogin(game);
        gameGets("onLoginSuccess({id=");
        NENativeAdapter.pay(600, "60钻石", "diamond60", "CNY", 1, "info", "");
        Screens.click(game, "NePayFragment", "cancle");
        gameGets("onFailed(pay failed.");
    }
}
