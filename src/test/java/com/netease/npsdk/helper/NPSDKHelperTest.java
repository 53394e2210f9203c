package com.netease.npsdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.http.DownloadTaskStatus;
import com.netease.npsdk.http.IDownloadTask;
import com.netease.npsdk.http.NPCommonHttpRequest;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.statistics.StatisticUtils;
import com.netease.npsdk.statistics.StatisticsDataBaseUtils;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPRealNameRegListener;
import com.netease.npsdk.usercenter.NPRoleInfo;
import com.netease.npsdk.usercenter.NPSubmitRoleListener;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.chunk.BoltrendLoginChunkBuilder;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.BoltrendLoginUtils;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.standin.StandInServer;
import com.netease.testsupport.Screens;
import com.netease.testsupport.StandIn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The NPSDK jobs as a game calls them through NPSDKHelper, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NPSDKHelperTest {

    public static class Game extends Activity {
    }

    private Activity game;
    private final List<String> results = new ArrayList<>();

    private final NPLoginListener loginListener = new NPLoginListener() {
        public void loginSuccess(NPUserInfo userInfo) { }
        public void loginFail(String reason) { results.add("loginFail " + reason); }
        public void loginUiClose() { }
        public void logoutSuccess(int code, String msg) { }
    };
    private final NPPayListener payListener = new NPPayListener() {
        public void paySuccess(String msg) { results.add("paySuccess " + msg); }
        public void payFail(int code, String msg) { results.add("payFail " + code + " " + msg); }
    };
    private final NPInfoListener infoListener = (code, msg) -> results.add(code + " " + msg);

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        Screens.freshStart();
        game = Robolectric.buildActivity(Game.class).setup().get();
    }

    @After
    public void tearDown() {
        NPSDKHelper.onDestroy(game);
    }

    private void init() throws Exception {
        NPConst.INIT_SUCCESS = false;
        NPSDKHelper.init(game);
        StandIn.waitUntil(() -> NPConst.INIT_SUCCESS);
    }

    /** Init, then the login screens' call for a phone + password login (type 2); a new phone registers. */
    private void login(String phone) throws Exception {
        init();
        String before = UserInfo.getSessionId();
        NPSDKHelper.login(game, loginListener);
        BoltrendLoginUtils.getInstance().onLogin(game, phone, StandInServer.DEMO_PASSWORD, 2);
        StandIn.waitUntil(() -> IUtils.getLoginFlag() && !Objects.equals(before, UserInfo.getSessionId()));
    }

    private void waitForResults(int n) throws Exception {
        StandIn.waitUntil(() -> results.size() >= n);
    }

    @Test
    public void initFetchesTheConfig() throws Exception {
        init();                                     // waits for APP_CONFIG to set NPConst.INIT_SUCCESS
        assertTrue(NPConst.INIT_SUCCESS);
    }

    @Test
    public void submitRoleInfo() throws Exception {
        login(StandInServer.DEMO_PHONE);
        NPRoleInfo role = new NPRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("12");
        NPSDKHelper.submitRoleInfo(game, role, new NPSubmitRoleListener() {
            public void submitSuccess() { results.add("submitSuccess"); }
            public void submitFail(String msg) { results.add("submitFail " + msg); }
        });
        waitForResults(1);
        assertEquals("[submitSuccess]", results.toString());
    }

    @Test
    public void realNameRegisterThenAntiAddictionQuery() throws Exception {
        NPRealNameRegListener listener = new NPRealNameRegListener() {
            public void realNameRegSuccess(String msg) { results.add("regSuccess " + msg); }
            public void realNameRegFail(String msg) { results.add("regFail " + msg); }
        };
        login("13900000001");                      // registers a new account, not yet real-named
        NPSDKHelper.antiAddictionQuery(game, infoListener);
        waitForResults(1);
        NPSDKHelper.realNameRegister(game, "张三", "", "11010119900101", listener);
        waitForResults(2);
        assertEquals("身份证号码无效", ShadowToast.getTextOfLatestToast());
        assertFalse(NPSDKHelper.isRealnameVerified(game));
        NPSDKHelper.realNameRegister(game, "张三", "", "110101199013450018", listener);   // no birth date
        waitForResults(3);
        assertFalse(NPSDKHelper.isRealnameVerified(game));
        NPSDKHelper.realNameRegister(game, "张三", "", "110101199001010018", listener);
        waitForResults(4);
        assertTrue(NPSDKHelper.isRealnameVerified(game));
        NPSDKHelper.antiAddictionQuery(game, infoListener);
        waitForResults(5);
        assertEquals("[0 0, regFail FAIL, regFail FAIL, regSuccess SUCCESS, 0 2]", results.toString());
    }

    @Test
    public void checkGiftCodeFirstUseReuseAndMissingCode() throws Exception {
        login(StandInServer.DEMO_PHONE);
        NPSDKHelper.checkGiftCode(game, StandInServer.GIFT_CODE, infoListener);
        waitForResults(1);
        NPSDKHelper.checkGiftCode(game, StandInServer.GIFT_CODE, infoListener);
        waitForResults(2);
        NPSDKHelper.checkGiftCode(game, "", infoListener);
        waitForResults(3);
        assertEquals("[0 兑换成功, 8 礼包码已使用, 8 礼包码无效]", results.toString());
    }

    @Test
    public void logoutRevokesTheSessionOnTheServer() throws Exception {
        login(StandInServer.DEMO_PHONE);
        int toasts = ShadowToast.shownToastCount();
        NPSDKHelper.logout(game);
        // the SDK reports the logout at once and again when the server has answered LOGOUT
        StandIn.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("token已被注销", ShadowToast.getTextOfLatestToast());
        assertFalse(NPSDKHelper.isRealnameVerified(game));
        assertEquals("用户还未登录", ShadowToast.getTextOfLatestToast());
        NPSDKHelper.submitRoleInfo(game, new NPRoleInfo(), new NPSubmitRoleListener() {
            public void submitSuccess() { results.add("submitSuccess"); }
            public void submitFail(String msg) { results.add("submitFail " + msg); }
        });
        waitForResults(1);
        assertEquals("[submitFail 登录已失效，请重新登录]", results.toString());
    }

    @Test
    public void payOpensThePayScreenAndARefusedPayInfoIsPayFail4() throws Exception {
        login(StandInServer.DEMO_PHONE);
        NPPayInfo item = new NPPayInfo();
        item.setProductName("宝石");
        item.setMoney(600);
        item.setOrderId("o-1");
        NPSDKHelper.pay(game, item, payListener);
        StandIn.waitUntil(() -> game.getFragmentManager().findFragmentByTag("NePayFragment") != null);

        // the same account logs in on another device: this session is no longer live
        boolean[] elsewhere = {false};
        new ComReq().request(game, 1, false,
                new BoltrendLoginChunkBuilder(StandInServer.DEMO_PHONE, StandInServer.DEMO_PASSWORD, 2),
                NPSdkProtocol.LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, (ok, r, notes) -> elsewhere[0] = ok);
        StandIn.waitUntil(() -> elsewhere[0]);
        NPSDKHelper.pay(game, item, payListener);
        waitForResults(1);
        NPSDKHelper.rechargeCurrency(game, "o-2", payListener);
        waitForResults(2);
        NPSDKHelper.rechargeWallet(game, "o-3", payListener);
        waitForResults(3);
        assertEquals("[payFail 4 获取支付参数失败, payFail 4 获取支付参数失败, payFail 4 获取支付参数失败]",
                results.toString());
    }

    @Test
    public void statisticsEventsAreStoredAndUploaded() throws Exception {
        init();
        assertTrue(StatisticsDataBaseUtils.hasEventData());     // the session start
        StandIn.waitUntil(() -> !StatisticsDataBaseUtils.hasEventData());
    }

    @Test
    public void aNetworkErrorReachesTheListenerAsCode10() throws Exception {
        login(StandInServer.DEMO_PHONE);
        String url = NPConst.REQUEST_SERVER_URL;
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        NPConst.REQUEST_SERVER_URL = "http://127.0.0.1:" + closedPort + "/fs/service";
        try {
            NPSDKHelper.checkGiftCode(game, StandInServer.GIFT_CODE, infoListener);
            waitForResults(1);
        } finally {
            NPConst.REQUEST_SERVER_URL = url;
        }
        assertEquals("[10 连接失败，请检查你的网络设置]", results.toString());
    }

    @Test
    public void aReplyWithoutTheAskedChunkFailsTheListener() throws Exception {
        init();
        String[] got = new String[1];
        IPW empty = new IPW();
        empty.writeUTF8WithULEB128Length("");
        // the server answers APP_CONFIG with its own reply chunk (131), not the one asked for
        new ComReq().request(game, 1, false, empty, NPSdkProtocol.APP_CONFIG_REQ, NPSdkProtocol.LOGIN_RESP,
                (ok, r, notes) -> got[0] = ok + " " + r + " '" + notes + "'");
        StandIn.waitUntil(() -> got[0] != null);
        assertEquals("false null ''", got[0]);
    }

    /** Two roles of one game, each set on its own: the server gets the fields of the role submitted. */
    @Test
    public void eachRoleInfoSubmitsItsOwnFields() throws Exception {
        login(StandInServer.DEMO_PHONE);
        NPRoleInfo first = new NPRoleInfo();
        first.setRoleId("r1");
        NPRoleInfo second = new NPRoleInfo();
        second.setRoleId("r2");
        PrintStream console = System.out;
        ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
        System.setOut(new PrintStream(serverLog, true, "UTF-8"));
        try {
            NPSDKHelper.submitRoleInfo(game, first, new NPSubmitRoleListener() {
                public void submitSuccess() { results.add("submitSuccess"); }
                public void submitFail(String msg) { results.add("submitFail " + msg); }
            });
            waitForResults(1);
        } finally {
            System.setOut(console);
            console.print(serverLog);
        }
        assertTrue(serverLog.toString("UTF-8"), serverLog.toString("UTF-8").contains(": type 1 r1 "));
    }

    /** The host refused to bind the float view's service: the user centre's part of onDestroy unbinds nothing. */
    @Test
    public void destroyAfterTheFloatViewServiceWasRefused() throws Exception {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        host.setThrowInBindService(new SecurityException("not allowed"));
        init();
        host.setUnbindServiceShouldThrowIllegalArgument(true);     // Android's answer to unbinding what is not bound
        NPUserCenter.instance().onDestroy(game);                   // tearDown then runs the whole NPSDKHelper.onDestroy
    }

    /** The crash text the statistics keep for an exception whose message runs past the 80 characters. */
    @Test
    public void aCrashWithALongMessageKeepsItsText() throws Exception {
        init();                                     // the statistics keep uncaught exceptions from here on
        String msg = "x".repeat(100);
        assertEquals("IllegalStateException: " + msg + " ",
                StatisticUtils.getStringFromThrowable(new IllegalStateException(msg)));
    }

    /** Once a reply is in, its request knows the reply's size from its Content-Length. */
    @Test
    public void aReplysTotalSizeIsKnown() throws Exception {
        init();
        long[] sizes = new long[2];
        PacketWriter empty = new PacketWriter();
        empty.writeUTF8WithULEB128Length("");
        new NPCommonHttpRequest() {
            @Override
            public void onDownloadTaskStatusChanged(IDownloadTask task, DownloadTaskStatus status, Object result) {
                sizes[0] = task.getTotalSize();
                sizes[1] = task.getCurrentSize();
                super.onDownloadTaskStatusChanged(task, status, result);
            }
        }.request(game, false, empty, NPSdkProtocol.APP_CONFIG_REQ, NPSdkProtocol.APP_CONFIG_RESP,
                (ok, r, notes) -> results.add("answered " + ok));
        waitForResults(1);
        assertEquals("[answered true]", results.toString());
        assertTrue(sizes[1] > 0);
        assertEquals(sizes[1], sizes[0]);
    }
}
