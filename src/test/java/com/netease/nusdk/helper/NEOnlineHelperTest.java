package com.netease.nusdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.profile.NeProfilePortActivity;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.testsupport.Screens;
import com.netease.testsupport.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The NUSDK jobs as a game calls them through NEOnlineHelper, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NEOnlineHelperTest {

    public static class Game extends Activity {
    }

    private final List<String> events = new ArrayList<>();
    private Activity game;
    private NEOnlineUser user;

    private final NEOnlineLoginListener loginListener = new NEOnlineLoginListener() {
        public void onLoginSuccess(NEOnlineUser u, Object data) {
            user = u;
            events.add("login " + data);
        }

        public void onLoginFailed(String reason, Object data) {
            events.add("login failed " + reason);
        }

        public void onLogout(Object data) {
            events.add("logout " + data);
        }
    };

    private final NEOnlinePayResultListener payListener = new NEOnlinePayResultListener() {
        public void onSuccess(String msg) {
            events.add("paid " + msg);
        }

        public void onFailed(String msg) {
            events.add("failed " + msg);
        }

        public void onOderNo(String orderNo) {
            events.add("order " + orderNo);
        }
    };

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        Screens.freshStart();
        game = Robolectric.buildActivity(Game.class).setup().get();
        NPConst.INIT_SUCCESS = false;
        NEOnlineHelper.onCreate(game, (action, resp) -> events.add("init " + action));
        StandIn.waitUntil(() -> NPConst.INIT_SUCCESS);   // NPSDK's APP_CONFIG: its answer binds the float view here
        NEOnlineHelper.setLoginListener(game, loginListener);
    }

    private boolean shown(String tag) {
        Fragment f = game.getFragmentManager().findFragmentByTag(tag);
        return f != null && f.isResumed();
    }

    private View find(String tag, String id) {
        return game.getFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(ResourceUtils.getResourceId(game, id));
    }

    /** Logs in on the login screen as a guest (the first login type), agreeing to the user agreement. */
    private void guestLogin() throws Exception {
        NEOnlineHelper.login(game, null);
        Screens.guestLogin(game);
        StandIn.waitUntil(() -> user != null);
    }

    /** Waits for the pay screen after an order and cancels it (the game hears of it at once). */
    private void cancelPayScreen() throws Exception {
        StandIn.waitUntil(() -> shown("NePayFragment"));
        find("NePayFragment", "cancle").performClick();
        StandIn.waitUntil(() -> game.getFragmentManager().findFragmentByTag("NePayFragment") == null);
    }

    @Test
    public void initAnswersSuccess() {
        assertEquals("[init success]", events.toString());
    }

    @Test
    public void guestLoginReachesTheGameWithTheUserAndIsReported() throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
        System.setOut(new PrintStream(serverLog, true, "UTF-8"));
        try {
            guestLogin();
            assertEquals("[init success, login LoginSuccess]", events.toString());
            assertTrue(user.getUserName().startsWith("游客"));
            assertEquals(32, user.getToken().length());
            String report = "NUSDK login report: app {4ff036a1-3254eafe}, sdk {4ff036a1-ad5fb0e8}, user "
                    + user.getChannelUserId();
            StandIn.waitUntil(() -> serverLog.toString().contains(report));
        } finally {
            System.setOut(console);
            console.print(serverLog);
        }
    }

    @Test
    public void closingTheLoginScreenFailsTheLogin() throws Exception {
        NEOnlineHelper.login(game, null);
        StandIn.waitUntil(() -> shown("NeLoginFragment"));
        find("NeLoginFragment", "close").performClick();
        assertEquals("[init success, login failed UserCloseUI]", events.toString());
    }

    @Test
    public void logoutReachesOnLogout() throws Exception {
        guestLogin();
        NEOnlineHelper.logout(game, null);
        StandIn.waitUntil(() -> events.size() == 3);
        assertEquals("logout switchAccount", events.get(2));
    }

    @Test
    public void exitAnswersNoExiterProvided() {
        NEOnlineHelper.exit(game, new NEOnlineExitListener() {
            public void onSDKExit(boolean done) {
                events.add("exit " + done);
            }

            public void onNoExiterProvide() {
                events.add("no exiter");
            }
        });
        assertEquals("[init success, no exiter]", events.toString());
    }

    @Test
    public void chargeGetsAnOrderOpensPayAndCancelFails() throws Exception {
        guestLogin();
        NEOnlineHelper.charge(game, "宝石", 100, 2, "info", "http://127.0.0.1/cb", payListener);
        cancelPayScreen();
        assertEquals(4, events.size());
        assertTrue(events.get(2).matches("order SO\\d+"));
        assertEquals("failed pay failed. errorcode = 2. error message = pay canceled.", events.get(3));
    }

    @Test
    public void payBothFormsGetAnOrderOpenPayAndCancelFails() throws Exception {
        guestLogin();
        NEOnlineHelper.pay(game, 600, "宝石", "gem.pack", "CNY", 1, "info", "http://127.0.0.1/cb", payListener);
        cancelPayScreen();
        NEOnlineHelper.pay(game, 600, "宝石", 1, "info", "http://127.0.0.1/cb", payListener);
        cancelPayScreen();
        assertEquals(6, events.size());
        assertTrue(events.get(2).startsWith("order SO") && events.get(4).startsWith("order SO"));
    }

    @Test
    public void payExtendBothFormsGetAnOrderOpenPayAndCancelFails() throws Exception {
        guestLogin();
        NEOnlineHelper.payExtend(game, 300, "gem.pack", "CNY", "宝石", "G1", "10", 1, "info", "http://127.0.0.1/cb",
                payListener);
        cancelPayScreen();
        NEOnlineHelper.payExtend(game, 300, "宝石", "G1", "10", 1, "info", "http://127.0.0.1/cb", payListener);
        cancelPayScreen();
        assertEquals(6, events.size());
        assertTrue(events.get(2).startsWith("order SO") && events.get(4).startsWith("order SO"));
    }

    @Test
    public void chargeBeforeLoginFailsWithoutAnOrder() {
        INEOnlineUserHoloder.setOnlineUser(null);
        NEOnlineHelper.charge(game, "宝石", 100, 1, "info", "http://127.0.0.1/cb", payListener);
        assertEquals("[init success, failed user id is null]", events.toString());
    }

    @Test
    public void chargeAfterTheSessionWasRevokedFailsWithoutAnOrder() throws Exception {
        guestLogin();
        int toasts = ShadowToast.shownToastCount();
        NPSDKHelper.logout(game);
        StandIn.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);   // the server has answered LOGOUT
        events.clear();
        NEOnlineHelper.charge(game, "宝石", 100, 2, "info", "http://127.0.0.1/cb", payListener);
        StandIn.waitUntil(() -> !events.isEmpty());
        assertEquals("[failed 创建订单失败]", events.toString());
    }

    @Test
    public void setDataUserCenterOpensTheUserCentre() throws Exception {
        guestLogin();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        NEOnlineHelper.setData(game, "userCenter", "");
        shadowOf(game.getMainLooper()).idle();
        assertEquals(NeProfilePortActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void getDataReturnsTheAvatarAndTicket() throws Exception {
        guestLogin();
        String ticket = NEOnlineHelper.getData(game, "userTicket", null);
        assertTrue(ticket.matches("[0-9a-f]{32}") && !ticket.equals(user.getToken()));
        assertEquals("", NEOnlineHelper.getData(game, "userAvatar", null));   // a guest has no avatar yet
        assertEquals("", NEOnlineHelper.getData(game, "other", null));
    }

    @Test
    public void roleDataMusicVersionAndLifecycleRunWithoutError() throws Exception {
        NEOnlineHelper.setRoleData(game, "10001", "一区", "12", "勇者", "1700000000");
        assertTrue(NEOnlineHelper.isMusicEnabled(game));
        assertEquals("2.1.0", NEOnlineHelper.getSdkVersion());
        NPConst.INIT_SUCCESS = false;
        NEOnlineHelper.onCreate(game);                   // NPSDKHelper.init again: its answer comes in this test
        NEOnlineHelper.onResume(game);
        NEOnlineHelper.onPause(game);
        NEOnlineHelper.onStop(game);
        NEOnlineHelper.onRestart(game);
        NEOnlineHelper.onDestroy(game);
        StandIn.waitUntil(() -> NPConst.INIT_SUCCESS);
    }
}
