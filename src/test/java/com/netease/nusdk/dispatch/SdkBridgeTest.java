package com.netease.nusdk.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.helper.NEOnlineHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {

    @Test
    public void adapterLookupFindsTheNpsdkFactoryThroughBuilderOnceAndMissingOnesFallBack() {
        Context context = RuntimeEnvironment.getApplication();
        SdkBridge bridge = new SdkBridge();
        IAdapterFactory factory = bridge.getAdapterFactory(context);
        assertEquals("com.netease.nusdk.npsdk.stub.AdapterFactory", factory.getClass().getName());
        assertSame(factory, bridge.getAdapterFactory(context));
        // Builder names no init listener and no expander: init answers by itself, extend answers null
        assertFalse(bridge.setInitListener(context, null));
        assertNull(bridge.expand(context, "any", null));
    }

    /** The host's onStop and onRestart reach the activity stub as onStop and onRestart, from the bridge and the helper. */
    @Test
    public void stopAndRestartReachTheActivityStubAsThoseSteps() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLog.clear();
        new SdkBridge().onStop(game);
        NEOnlineHelper.onStop(game);
        NEOnlineHelper.onRestart(game);
        List<String> steps = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NUSDK_npsdk")) {
            if (item.type == Log.ERROR && item.msg.startsWith("on")) {
                steps.add(item.msg);
            }
        }
        assertEquals("[onStop, onStop, onRestart]", steps.toString());
    }
}
