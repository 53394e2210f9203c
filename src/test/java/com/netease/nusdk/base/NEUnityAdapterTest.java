package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.testsupport.Screens;
import com.netease.testsupport.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NEUnityAdapterTest {
    public static class UnityGame extends Activity {
    }

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();   // the Unity stand-in prints here
    private PrintStream stdout;
    private Activity game;

    @Before
    public void startGame() throws Exception {
        StandIn.server();
        Screens.freshStart();
        stdout = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        game = Robolectric.buildActivity(UnityGame.class).setup().get();
        NEUnityAdapter.onCreate(game, "SDK", "OnInit");
        NEUnityAdapter.setLoginListener(game, "SDK", "OnLogin");
    }

    @After
    public void restoreOut() {
        System.setOut(stdout);
    }

    private void unityGets(String message) throws InterruptedException {
        String line = "UnitySendMessage(SDK, " + message;
        try {
            StandIn.waitUntil(() -> out.toString(StandardCharsets.UTF_8).contains(line));
        } catch (AssertionError e) {
            throw new AssertionError("Unity never got " + line + " in:\n" + out.toString(StandardCharsets.UTF_8));
        }
    }

    /** Init, a guest login and a cancelled pay reach the game through UnitySendMessage. */
    @Test
    public void initLoginAndPayReachUnity() throws Exception {
        unityGets("OnInit, {\"tag\":\"success\"");
        NEUnityAdapter.login(game, "");
        Screens.guestLogin(game);
        unityGets("OnLogin, {\"result\":\"1\",\"userinfo\":{");
        NEUnityAdapter.pay(game, "SDK", 600, "60钻石", 1, "info", "", "OnPay");
        Screens.click(game, "NePayFragment", "cancle");
        unityGets("OnPay, {\"result\":\"1\",\"data\":\"pay failed.");
    }

    /** Closing the login screen reaches the game as a failed login. */
    @Test
    public void closedLoginScreenReachesUnityAsFailure() throws Exception {
        NEUnityAdapter.login(game, "");
        Screens.click(game, "NeLoginFragment", "close");
        unityGets("OnLogin, {\"result\":\"2\"");
    }

    /** After the game's Activity is recreated, the adapter's calls act on the new Activity. */
    @Test
    public void callsAfterTheActivityIsRecreatedActOnTheNewOne() throws Exception {
        unityGets("OnInit, {\"tag\":\"success\"");
        Activity recreated = Robolectric.buildActivity(UnityGame.class).setup().get();
        NEUnityAdapter.onCreate(recreated, "SDK", "OnInitAgain");
        unityGets("OnInitAgain, {\"tag\":\"success\"");
        NEUnityAdapter.login(recreated, "");
        Screens.click(recreated, "NeLoginFragment", "close");
        unityGets("OnLogin, {\"result\":\"2\"");
    }
}
