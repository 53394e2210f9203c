package com.netease.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.ViewGroup;

import com.netease.npsdk.sh.floatview.FloatViewService;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.ResourceUtils;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** What a player does on the SDK's screens, for the tests that run a game through them. */
public final class Screens {

    /** The SDK screen shown under tag, once its view is there. */
    public static Fragment shown(Activity activity, String tag) throws InterruptedException {
        StandIn.waitUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks the view named id on the screen shown under tag. */
    public static void click(Activity activity, String tag, String id) throws InterruptedException {
        shown(activity, tag).getView().findViewById(ResourceUtils.getResourceId(activity, id)).performClick();
    }

    /**
     * Guest login on a fresh install, after the game's login call: the login screen's first type (guest, as the
     * stand-in server lists it), its confirmation, then agreeing to the user agreement.
     */
    public static void guestLogin(Activity activity) throws InterruptedException {
        ViewGroup types = shown(activity, "NeLoginFragment").getView()
                .findViewById(ResourceUtils.getResourceId(activity, "login_types"));
        types.getChildAt(0).performClick();
        click(activity, "NeQuickLoginFragment", "ok");
        click(activity, "NeUserProtocolFragment", "btn_agree");
    }

    /**
     * A fresh start of the game: nobody logged in, no saved accounts, and the host's part that Android does by itself:
     * bindService gets the float view's binder (Robolectric hands it null unless told) and overlays are allowed.
     * The account file is per test already; the SDK's statics outlive a test, so they are set back here.
     */
    public static FloatViewService freshStart() throws Exception {
        NPUserCenter.instance().accountList.clear();
        IUtils.setLoginFlag(false);
        Field registered = NPUserCenter.class.getDeclaredField("brTag");   // its receivers belong to an earlier test's app
        registered.setAccessible(true);
        registered.set(NPUserCenter.instance(), false);
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FloatViewService.class);
        FloatViewService floatView = Robolectric.buildService(FloatViewService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(), floatView.onBind(bind));
        ShadowSettings.setCanDrawOverlays(true);
        return floatView;
    }
}
