package com.netease.nusdk.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.netease.nusdk.base.IAdapterFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertFalse(bridge.setInitListener2(context, null));
        assertNull(bridge.expand(context, "any", null));
    }
}
