package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.testsupport.Screens;
import com.netease.testsupport.StandIn;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NELuaAdaperTest {
    public static class LuaGame extends Activity {
    }

    private static void luaGets(String call) throws InterruptedException {
        try {
            StandIn.waitUntil(() -> String.valueOf(Cocos2dxLuaJavaBridge.received).contains(call));
        } catch (AssertionError e) {
            throw new AssertionError("Lua never got " + call + " in " + Cocos2dxLuaJavaBridge.received);
        }
    }

    /** Init, a guest login and a cancelled charge reach the Lua functions the game registered. */
    @Test
    public void initLoginAndChargeReachLua() throws Exception {
        StandIn.server();
        Screens.freshStart();
        Cocos2dxLuaJavaBridge.received.clear();
        Activity game = Robolectric.buildActivity(LuaGame.class).setup().get();
        NELuaAdaper.init(game, Runnable::run);      // the game's callback would run these on its GL thread
        NELuaAdaper.setInitListener(11);
        NELuaAdaper.setLoginListener(12);
        luaGets("callLuaFunctionWithString(11, {\"tag\":\"success\"");
        NELuaAdaper.login("");
        Screens.guestLogin(game);
        luaGets("callLuaFunctionWithString(12, {\"result\":\"success\"");
        NELuaAdaper.charge("60钻石", 600, 1, "info", "", 13);
        Screens.click(game, "NePayFragment", "cancle");
        luaGets("callLuaFunctionWithString(13, {\"result\":\"fail\",\"remain\":\"pay failed.");
        luaGets("releaseLuaFunction(13)");
    }
}
