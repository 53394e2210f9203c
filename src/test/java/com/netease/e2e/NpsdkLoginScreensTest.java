package com.netease.e2e;

import static com.netease.e2e.NpsdkGame.click;
import static com.netease.e2e.NpsdkGame.started;
import static com.netease.e2e.NpsdkGame.tap;
import static com.netease.e2e.NpsdkGame.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.LoginType;
import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.sh.profile.NeUserHelpActivity;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.usercenter.widget.AutoLoginDialog;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.usercenter.widget.ReLoginDialog;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.standin.StandInServer;
import com.netease.testsupport.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** NPSDKHelper.login through each login screen, on the stand-in server, to what the game's NPLoginListener hears. */
@RunWith(RobolectricTestRunner.class)
public class NpsdkLoginScreensTest {
    private NpsdkGame game;

    @After
    public void tearDown() {
        if (game != null) game.destroy();
    }

    private Fragment more() throws InterruptedException {
        NPSDKHelper.login(game.activity, game.login);
        tap(game.screen("NeLoginFragment").getView(), game.string("more_login_type"));
        return game.screen("MoreLoginFragment");
    }

    @Test
    public void guestLoginTellsTheGameTheUserAndClosesEveryScreen() throws Exception {
        game = new NpsdkGame();
        NPUserInfo user = game.loginAsGuest();
        assertTrue(user.user_id > 0);
        assertTrue(user.user_name.startsWith("游客"));
        assertTrue(IUtils.getLoginFlag());
        assertTrue(game.noScreens());
        View welcome = ShadowToast.getLatestToast().getView();
        assertEquals(user.user_name + "，欢迎进入游戏", ((TextView) welcome.findViewById(
                ResourceUtils.getResourceId(game.activity, "welcome_title"))).getText().toString());
    }

    @Test
    public void phoneAndSmsCodeWithAnotherAreaCodeLogsIn() throws Exception {
        game = new NpsdkGame();
        NPSDKHelper.login(game.activity, game.login);
        Fragment phone = game.screen("NeLoginFragment");
        click(phone, "area_code_layout");
        ListView codes = view(phone, "area_code_list");
        codes.performItemClick(null, 1, 1);                   // 中国香港+852
        Thread.sleep(1100);                                   // the screen's double-click guard
        ((EditText) view(phone, "moble_number")).setText("51234567");
        click(phone, "next");
        Fragment code = game.screen("VerifyCodeFragment");
        assertEquals(game.string("toastmsg_captcha_sent"), ShadowToast.getTextOfLatestToast());
        String sms = StandIn.server().verifyCode("852-51234567");
        ((EditText) view(code, "ed_code")).setText(sms);
        game.agree();
        assertEquals("852-51234567", game.login.user.user_name);
        StandIn.waitUntil(game::noScreens);
    }

    @Test
    public void phoneAndPasswordRefusesAWrongPasswordThenLogsIn() throws Exception {
        game = new NpsdkGame();
        tap(more().getView(), game.string("ne_sh_login_type_phone_pass"));
        Fragment form = game.screen("NePhonePassWordFragment");
        ((EditText) view(form, "moble_number")).setText(StandInServer.DEMO_PHONE);
        ((EditText) view(form, "ed_pass_word")).setText("654321");
        click(form, "next");
        StandIn.waitUntil(() -> !game.login.fails.isEmpty());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(game.login.user);
        assertFalse(IUtils.getLoginFlag());

        Thread.sleep(1100);                                   // the screen's double-click guard
        ((EditText) view(form, "ed_pass_word")).setText(StandInServer.DEMO_PASSWORD);
        click(form, "next");
        game.agree();
        assertEquals(StandInServer.DEMO_PHONE, game.login.user.user_name);
        StandIn.waitUntil(game::noScreens);
    }

    @Test
    public void emailAndPasswordLogsIn() throws Exception {
        game = new NpsdkGame();
        emailLogin(more());
        game.agree();
        assertEquals("screens@example.com", game.login.user.user_name);
        StandIn.waitUntil(game::noScreens);
    }

    /** A user who agreed before logs in from "add account" on the saved-accounts screen: no agreement, every screen closes. */
    @Test
    public void anAgreedUserLoggingInFromAddAccountClosesEveryScreen() throws Exception {
        game = new NpsdkGame();
        emailLogin(more());
        game.agree();
        NPSDKHelper.switchAccount(game.activity);
        StandIn.waitUntil(() -> game.login.logouts == 1);
        game.login.user = null;
        NPSDKHelper.login(game.activity, game.login);
        click(game.screen("SecondLoginFragment"), "add_new_account");
        tap(game.screen("NeLoginFragment").getView(), game.string("more_login_type"));
        emailLogin(game.screen("MoreLoginFragment"));
        StandIn.waitUntil(() -> game.login.user != null);
        assertEquals("screens@example.com", game.login.user.user_name);
        StandIn.waitUntil(game::noScreens);
    }

    /** The guest entry on a device that already has a guest logs that guest in again with its saved session. */
    @Test
    public void guestLoginAgainReusesTheSavedGuest() throws Exception {
        game = new NpsdkGame();
        long guest = game.loginAsGuest().user_id;
        NPSDKHelper.switchAccount(game.activity);
        StandIn.waitUntil(() -> game.login.logouts == 1);
        game.login.user = null;
        NPSDKHelper.login(game.activity, game.login);
        click(game.screen("SecondLoginFragment"), "add_new_account");
        tap(game.screen("NeLoginFragment").getView(), game.string("ne_sh_login_type_quick"));
        click(game.screen("NeQuickLoginFragment"), "ok");
        StandIn.waitUntil(() -> game.login.user != null);
        assertEquals(guest, game.login.user.user_id);
        StandIn.waitUntil(game::noScreens);
    }

    private void emailLogin(Fragment more) throws InterruptedException {
        tap(more.getView(), game.string("ne_sh_login_type_email"));
        Fragment form = game.screen("NeEmailLoginFragment");
        ((EditText) view(form, "ed_email")).setText("screens@example.com");
        ((EditText) view(form, "ed_pass_word")).setText("secret1");
        click(form, "email_login");
    }

    /** The page each link of the login screens opens. */
    @Test
    public void linksOfTheLoginScreensOpenTheirPages() throws Exception {
        game = new NpsdkGame();
        Fragment more = more();
        tap(more.getView(), game.string("ne_sh_login_type_email"));
        Fragment email = game.screen("NeEmailLoginFragment");
        click(email, "forget_pass");
        String reset = page();
        assertTrue(reset, reset.startsWith(NPConst.RESET_PASSWPRD_URL + "?appid=") && reset.contains("&type=email"));
        Thread.sleep(1100);                                   // the screen's double-click guard
        click(email, "email_register");
        assertTrue(page().startsWith(NPConst.REGISTER_URL + "?appid="));

        click(email, "close");
        NPSDKHelper.login(game.activity, game.login);
        Fragment phone = game.screen("NeLoginFragment");
        ((EditText) view(phone, "moble_number")).setText("13900000001");
        click(phone, "next");
        Fragment code = game.screen("VerifyCodeFragment");
        click(code, "show_protocol");
        NeUserHelpActivity protocol = started(NeUserHelpActivity.class);
        assertEquals(LoginInfo.mAgreeMentUrl, shadowOf((WebView) protocol.findViewById(
                ResourceUtils.getResourceId(protocol, "help_web"))).getLastLoadedUrl());
        Thread.sleep(1100);
        click(code, "no_code");
        assertTrue(page().startsWith(NPConst.USER_HELP + "?appid="));
    }

    /** The address the NeWebViewActivity the SDK just started loads. */
    private static String page() {
        NeWebViewActivity web = started(NeWebViewActivity.class);
        return shadowOf((WebView) web.findViewById(ResourceUtils.getResourceId(web, "ne_sh_webview"))).getLastLoadedUrl();
    }

    /** The close button of any login screen tells the game the login UI closed and closes every SDK screen. */
    @Test
    public void closeShutsEveryLoginScreen() throws Exception {
        game = new NpsdkGame();
        click(more(), "close");
        assertEquals(1, game.login.uiCloses);
        assertTrue(game.noScreens());
    }

    /** A saved session the server no longer knows: the auto-login says so and offers the saved accounts again. */
    @Test
    public void autoLoginWithAnExpiredSessionOffersTheSavedAccounts() throws Exception {
        game = new NpsdkGame();
        game.loginAsGuest();
        NPSDKHelper.logout(game.activity);                              // the server forgets the session
        StandIn.waitUntil(() -> "token已被注销".equals(ShadowToast.getTextOfLatestToast()));
        game.login.user = null;
        NPSDKHelper.login(game.activity, game.login);
        game.screen("SecondLoginFragment");
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(game.login.user);
        assertEquals("", AccountUtil.getLoginToken(game.activity));
    }

    @Test
    public void refusingTheAgreementFailsTheLoginAndSavesNoSession() throws Exception {
        game = new NpsdkGame();
        NPSDKHelper.login(game.activity, game.login);
        tap(game.screen("NeLoginFragment").getView(), game.string("ne_sh_login_type_quick"));
        click(game.screen("NeQuickLoginFragment"), "ok");
        click(game.screen("NeUserProtocolFragment"), "btn_cancle");
        StandIn.waitUntil(game::noScreens);
        assertEquals(List.of("cancle_user_protocol"), game.login.fails);
        assertNull(game.login.user);
        assertFalse(IUtils.getLoginFlag());
        assertFalse(AccountUtil.getLoginFlag(game.activity));
    }

    @Test
    public void autoLoginWithTheSavedSession() throws Exception {
        game = new NpsdkGame();
        long id = game.loginAsGuest().user_id;
        game.login.user = null;
        NPSDKHelper.login(game.activity, game.login);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoLoginDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StandIn.waitUntil(() -> game.login.user != null);
        assertEquals(id, game.login.user.user_id);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(game.noScreens());
    }

    /** After a switch of account the saved accounts are offered; the saved session logs in again. */
    @Test
    public void savedAccountLogsInAgain() throws Exception {
        game = new NpsdkGame();
        NPUserInfo first = game.loginAsGuest();
        NPSDKHelper.switchAccount(game.activity);
        StandIn.waitUntil(() -> game.login.logouts == 1);
        game.login.user = null;
        NPSDKHelper.login(game.activity, game.login);
        Fragment saved = game.screen("SecondLoginFragment");
        assertEquals(first.user_name, ((TextView) view(saved, "user_name")).getText().toString());
        click(saved, "next");
        StandIn.waitUntil(() -> game.login.user != null);
        assertEquals(first.user_id, game.login.user.user_id);
        StandIn.waitUntil(game::noScreens);
    }

    @Test
    public void deletingTheLastSavedAccountOpensTheFirstLoginScreen() throws Exception {
        game = new NpsdkGame();
        game.loginAsGuest();
        NPSDKHelper.switchAccount(game.activity);
        StandIn.waitUntil(() -> game.login.logouts == 1);
        NPSDKHelper.login(game.activity, game.login);
        Fragment saved = game.screen("SecondLoginFragment");
        click(saved, "phone_number");
        ViewGroup row = (ViewGroup) ((ViewGroup) view(saved, "more_account")).getChildAt(0);
        row.getChildAt(2).performClick();                         // its "x"
        click(game.screen("DeleteAccountFragment"), "ok");
        StandIn.waitUntil(() -> game.activity.getFragmentManager().findFragmentByTag("SecondLoginFragment") == null);
        game.screen("NeLoginFragment");
        assertTrue(NPUserCenter.instance().accountList.isEmpty());
    }

    /** The "last login" label of each saved account, around the minute/hour boundary. */
    @Test
    public void savedAccountsShowWhenTheyLastLoggedIn() throws Exception {
        long now = System.currentTimeMillis();
        List<User> users = new ArrayList<>();
        for (long ago : new long[] {30, 120, 3550, 7300}) {
            User u = new User();
            u.setUserName("u" + ago);
            u.setAccount("u" + ago);
            u.setUid(String.valueOf(ago));
            u.setToken("t");
            u.setType(2);
            u.setLastLoginTime(now - ago * 1000);
            users.add(u);
        }
        AccountUtil.saveHistoryAccount(RuntimeEnvironment.getApplication(), users);
        game = new NpsdkGame();
        NPSDKHelper.login(game.activity, game.login);
        Fragment saved = game.screen("SecondLoginFragment");
        click(saved, "phone_number");
        List<String> labels = new ArrayList<>();
        collect(view(saved, "more_account"), labels);
        for (String label : new String[] {"上次登录   刚刚", "上次登录   2分钟前", "上次登录   59分钟前", "上次登录   2小时前"}) {
            assertTrue(labels + " lacks " + label, labels.contains(label));
        }
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** A LoadingDialog shows while a request runs. */
    private static boolean loading() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog);
    }

    /** Each kind of field the login screens check: an empty phone, a blank password, an empty and a bad e-mail, no password. */
    @Test
    public void emptyOrBadFieldsSendNothing() throws Exception {
        game = new NpsdkGame();
        NPSDKHelper.login(game.activity, game.login);
        Fragment phone = game.screen("NeLoginFragment");
        assertFalse(view(phone, "next").isEnabled());
        click(phone, "next");
        assertNull(game.activity.getFragmentManager().findFragmentByTag("VerifyCodeFragment"));

        tap(phone.getView(), game.string("more_login_type"));
        tap(game.screen("MoreLoginFragment").getView(), game.string("ne_sh_login_type_phone_pass"));
        Fragment pass = game.screen("NePhonePassWordFragment");
        ((EditText) view(pass, "moble_number")).setText(StandInServer.DEMO_PHONE);
        ((EditText) view(pass, "ed_pass_word")).setText("   ");
        click(pass, "next");
        assertFalse(loading());                                     // no request

        Thread.sleep(1100);                                         // the entries' double-click guard
        tap(game.screen("MoreLoginFragment").getView(), game.string("ne_sh_login_type_email"));
        Fragment email = game.screen("NeEmailLoginFragment");
        String[][] cases = {{"  ", "secret1", "toastmsg_input_email"}, {"player@", "secret1", "toastmsg_email_wrong"},
                {"screens@example.com", " ", "toastmsg_password_wrong"}};
        for (String[] c : cases) {
            ((EditText) view(email, "ed_email")).setText(c[0]);
            ((EditText) view(email, "ed_pass_word")).setText(c[1]);
            click(email, "email_login");
            assertEquals(game.string(c[2]), ShadowToast.getTextOfLatestToast());
            Thread.sleep(1100);
        }
        assertFalse(loading());
        assertNull(game.login.user);
        assertTrue(game.login.fails.isEmpty());
    }

    /** A page whose certificate fails to verify: the dialog's button cancels the load, it never goes on. */
    @Test
    public void aCertificateErrorOnAPageCancelsTheLoad() throws Exception {
        game = new NpsdkGame();
        tap(more().getView(), game.string("ne_sh_login_type_email"));
        click(game.screen("NeEmailLoginFragment"), "forget_pass");
        NeWebViewActivity web = started(NeWebViewActivity.class);
        WebView page = web.findViewById(ResourceUtils.getResourceId(web, "ne_sh_webview"));
        List<String> answers = new ArrayList<>();
        shadowOf(page).getWebViewClient().onReceivedSslError(page, new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        }, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitUntil(() -> !answers.isEmpty());
        assertEquals(List.of("cancel"), answers);
    }

    /** The mail entry (type 4) the server may list opens the e-mail login, on the saved-accounts and the e-mail-first screens. */
    @Test
    public void theMailEntryOpensTheEmailLogin() throws Exception {
        User saved = new User();
        saved.setUserName("u1");
        saved.setAccount("u1");
        saved.setUid("1");
        saved.setToken("t");
        saved.setType(2);
        AccountUtil.saveHistoryAccount(RuntimeEnvironment.getApplication(), List.of(saved));
        game = new NpsdkGame();
        LoginType mail = new LoginType();
        mail.setType(4);
        LoginInfo.mListLoginTypes.add(1, mail);                  // listed second: shown in each screen's row
        LoginInfo.mType = 3;                                     // a new account starts on NeBoltrendLoginFragment
        NPSDKHelper.login(game.activity, game.login);
        Fragment second = game.screen("SecondLoginFragment");
        tap(second.getView(), game.string("ne_sh_login_type_email"));
        click(game.screen("NeEmailLoginFragment"), "im_back");
        StandIn.waitUntil(() -> game.activity.getFragmentManager().findFragmentByTag("NeEmailLoginFragment") == null);
        click(second, "add_new_account");
        tap(game.screen("NeBoltrendLoginFragment").getView(), game.string("ne_sh_login_type_email"));
        game.screen("NeEmailLoginFragment");
    }

    /** Resending the SMS code, then leaving the code screen before the answer: the "sent" notice still shows. */
    @Test
    public void leavingTheCodeScreenBeforeTheResentCodeArrives() throws Exception {
        game = new NpsdkGame();
        NPSDKHelper.login(game.activity, game.login);
        Fragment phone = game.screen("NeLoginFragment");
        ((EditText) view(phone, "moble_number")).setText("13900000002");
        click(phone, "next");
        Fragment code = game.screen("VerifyCodeFragment");
        int toasts = ShadowToast.shownToastCount();
        click(code, "re_send");
        Thread.sleep(1100);                                      // the screen's double-click guard
        click(code, "im_back");
        game.activity.getFragmentManager().executePendingTransactions();
        StandIn.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(game.string("toastmsg_captcha_sent"), ShadowToast.getTextOfLatestToast());
        assertNull(code.getActivity());
    }

    /** The address of the stand-in server's agreement page: it answers a page, not the SDK's protocol. */
    private static String aPage() {
        return NPConst.REQUEST_SERVER_URL.replace("/fs/service", "/agreement");
    }

    @Test
    public void anUnreadableAnswerToTheSmsCodeRequestSaysItFailed() throws Exception {
        game = new NpsdkGame();
        NPSDKHelper.login(game.activity, game.login);
        Fragment phone = game.screen("NeLoginFragment");
        ((EditText) view(phone, "moble_number")).setText("13900000002");
        String url = NPConst.REQUEST_SERVER_URL;
        NPConst.REQUEST_SERVER_URL = aPage();
        try {
            click(phone, "next");
            StandIn.waitUntil(() -> game.string("toastmsg_getcaptcha_error").equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            NPConst.REQUEST_SERVER_URL = url;
        }
        assertNull(game.activity.getFragmentManager().findFragmentByTag("VerifyCodeFragment"));
    }

    /** The saved session's auto-login, from the game's login call and from the saved-accounts screen. */
    @Test
    public void anUnreadableAutoLoginAnswerClosesTheDialogAndSaysTheLoginFailed() throws Exception {
        game = new NpsdkGame();
        game.loginAsGuest();
        String url = NPConst.REQUEST_SERVER_URL;
        NPConst.REQUEST_SERVER_URL = aPage();
        try {
            NPSDKHelper.login(game.activity, game.login);
            Dialog auto = ShadowDialog.getLatestDialog();
            assertTrue(auto instanceof AutoLoginDialog);
            StandIn.waitUntil(() -> !auto.isShowing());
            assertEquals(game.string("toastmsg_login_fail"), ShadowToast.getTextOfLatestToast());

            NPSDKHelper.switchAccount(game.activity);
            StandIn.waitUntil(() -> game.login.logouts == 1);
            NPSDKHelper.login(game.activity, game.login);
            click(game.screen("SecondLoginFragment"), "next");
            Dialog again = ShadowDialog.getLatestDialog();
            assertTrue(again instanceof ReLoginDialog);
            StandIn.waitUntil(() -> !again.isShowing());
            assertEquals(game.string("toastmsg_login_fail"), ShadowToast.getTextOfLatestToast());
        } finally {
            NPConst.REQUEST_SERVER_URL = url;
        }
    }

    /** An address with a hyphen in its name is a valid e-mail: it logs in. */
    @Test
    public void anEmailWithAHyphenLogsIn() throws Exception {
        game = new NpsdkGame();
        tap(more().getView(), game.string("ne_sh_login_type_email"));
        Fragment form = game.screen("NeEmailLoginFragment");
        ((EditText) view(form, "ed_email")).setText("first-last@example.com");
        ((EditText) view(form, "ed_pass_word")).setText("secret1");
        click(form, "email_login");
        game.agree();
        assertEquals("first-last@example.com", game.login.user.user_name);
    }
}
