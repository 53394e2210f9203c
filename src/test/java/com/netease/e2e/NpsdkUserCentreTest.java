package com.netease.e2e;

import static com.netease.e2e.NpsdkGame.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.login.NeWebViewActivity;
import com.netease.npsdk.sh.profile.NeBindAccountActivity;
import com.netease.npsdk.sh.profile.NePersonalInfoActivity;
import com.netease.npsdk.sh.profile.NeProfileActivity;
import com.netease.npsdk.sh.profile.NeProfilePortActivity;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.testsupport.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** NPSDKHelper.showUserCenter and show/hideFloatView after a login. */
@RunWith(RobolectricTestRunner.class)
public class NpsdkUserCentreTest {
    private NpsdkGame game;

    @After
    public void tearDown() {
        if (game != null) game.destroy();
    }

    private static String text(Activity a, String id) {
        return ((TextView) a.findViewById(ResourceUtils.getResourceId(a, id))).getText().toString();
    }

    private static void click(Activity a, String id) throws InterruptedException {
        a.findViewById(ResourceUtils.getResourceId(a, id)).performClick();
        Thread.sleep(1100);                                            // the screen's double-click guard
    }

    @Test
    public void userCentreShowsTheUserAndItsButtonsLeadOn() throws Exception {
        game = new NpsdkGame();
        NPUserInfo user = game.loginAsGuest();
        NPSDKHelper.showUserCenter(game.activity);
        NeProfilePortActivity centre = started(NeProfilePortActivity.class);
        assertEquals(user.user_name, text(centre, "user_name"));
        assertEquals("ID:" + user.user_id, text(centre, "user_id"));

        click(centre, "user_profile");
        assertEquals(user.user_name, text(started(NePersonalInfoActivity.class), "user_name"));
        click(centre, "bind_account");                                 // shown to guests
        started(NeBindAccountActivity.class);
        click(centre, "user_help");
        NeWebViewActivity help = started(NeWebViewActivity.class);
        String page = shadowOf((WebView) help.findViewById(ResourceUtils.getResourceId(help, "ne_sh_webview")))
                .getLastLoadedUrl();
        assertTrue(page, page.startsWith(NPConst.USER_HELP + "?appid="));
        click(centre, "change_user");
        assertTrue(centre.isFinishing());
        StandIn.waitUntil(() -> game.login.logouts == 1);
        assertFalse(IUtils.getLoginFlag());
    }

    @Test
    public void landscapeUserCentreShowsTheUser() throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        game = new NpsdkGame();
        NPUserInfo user = game.loginAsGuest();
        NPSDKHelper.showUserCenter(game.activity);
        NeProfileActivity centre = started(NeProfileActivity.class);
        assertEquals(user.user_name, text(centre, "user_name"));
        assertEquals("ID:" + user.user_id, text(centre, "user_id"));
    }

    @Test
    public void floatViewShowsHidesAndOpensTheUserCentre() throws Exception {
        game = new NpsdkGame();
        game.loginAsGuest();
        NPSDKHelper.showFloatView(game.activity);
        View icon = floatIcon();
        icon.performClick();
        started(NeProfilePortActivity.class);
        NPSDKHelper.hideFloatView(game.activity);
        assertNull(floatIcon());
    }

    /** The float view's icon among the windows on the screen. */
    private View floatIcon() {
        ShadowWindowManagerImpl windows = Shadow.extract(game.floatView.getSystemService(Context.WINDOW_SERVICE));
        int id = ResourceUtils.getResourceId(game.activity, "ne_float_view_icon_imageView");
        return windows.getViews().stream().map(w -> (View) w.findViewById(id)).filter(v -> v != null).findFirst().orElse(null);
    }
}
