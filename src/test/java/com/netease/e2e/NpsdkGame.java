package com.netease.e2e;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.sh.floatview.FloatViewService;
import com.netease.npsdk.usercenter.NPLoginListener;
import com.netease.npsdk.usercenter.NPUserInfo;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.testsupport.Screens;
import com.netease.testsupport.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A game that uses the NPSDK: its Activity, its login listener, and the steps it takes through the SDK's screens. */
public class NpsdkGame {

    public static class GameActivity extends Activity {
    }

    /** What the game's NPLoginListener was told. */
    public static class Login implements NPLoginListener {
        public NPUserInfo user;
        public final List<String> fails = new ArrayList<>();
        public int logouts;
        public int uiCloses;

        @Override public void loginSuccess(NPUserInfo userInfo) { user = userInfo; }
        @Override public void loginFail(String reason) { fails.add(reason); }
        @Override public void loginUiClose() { uiCloses++; }
        @Override public void logoutSuccess(int code, String msg) { logouts++; }
    }

    public final Activity activity;
    public final Login login = new Login();
    public final FloatViewService floatView;

    /** The game starts and calls NPSDKHelper.init on the stand-in server; the host lets FloatViewService bind. */
    public NpsdkGame() throws Exception {
        StandIn.server();
        NPConst.INIT_SUCCESS = false;
        NPConst.IS_SHOW_FLOAT = true;
        floatView = Screens.freshStart();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        NPSDKHelper.init(activity);
        StandIn.waitUntil(() -> NPConst.INIT_SUCCESS);
    }

    /** The SDK screen added under this tag, once its view is there. */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T screen(String tag) throws InterruptedException {
        StandIn.waitUntil(() -> {
            Fragment f = activity.getFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return (T) activity.getFragmentManager().findFragmentByTag(tag);
    }

    public static <T extends View> T view(Fragment screen, String id) {
        return screen.getView().findViewById(ResourceUtils.getResourceId(screen.getActivity(), id));
    }

    public static void click(Fragment screen, String id) {
        view(screen, id).performClick();
    }

    /** Taps the entry (a row, a grid cell) whose label reads text. */
    public static void tap(View root, String text) {
        View label = find(root, text);
        if (label == null) throw new AssertionError("no entry " + text);
        while (!label.hasOnClickListeners()) label = (View) label.getParent();
        label.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public String string(String name) {
        return ResourceUtils.getString(activity, name);
    }

    public boolean noScreens() {
        activity.getFragmentManager().executePendingTransactions();
        return activity.getFragmentManager().getFragments().isEmpty();
    }

    /** The agreement page that follows a first login: agree, then the game hears of the user. */
    public void agree() throws InterruptedException {
        click(screen("NeUserProtocolFragment"), "btn_agree");
        StandIn.waitUntil(() -> login.user != null);
    }

    /** Logs in as a new guest from the first-login screen (the first entry of its login-type row). */
    public NPUserInfo loginAsGuest() throws InterruptedException {
        NPSDKHelper.login(activity, login);
        tap(screen("NeLoginFragment").getView(), string("ne_sh_login_type_quick"));
        click(screen("NeQuickLoginFragment"), "ok");
        agree();
        StandIn.waitUntil(this::noScreens);
        return login.user;
    }

    /** The next Activity the SDK started, created and shown as Android would. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The game's onDestroy: the SDK lets go of the float view and its receivers. */
    public void destroy() {
        NPSDKHelper.onDestroy(activity);
    }
}
