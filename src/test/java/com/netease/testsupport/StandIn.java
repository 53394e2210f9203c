package com.netease.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.netease.standin.StandInServer;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** The stand-in server the manifest points the SDK at, and a wait that lets the main looper run. */
public final class StandIn {
    private static StandInServer server;

    /** Starts the server once, on the port of the manifest's com.netease.npsdk.SERVER_URL. */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            android.app.Application app = RuntimeEnvironment.getApplication();
            String url = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("com.netease.npsdk.SERVER_URL");
            server = StandInServer.start(URI.create(url).getPort());
        }
        return server;
    }

    /** Runs the main looper (and the clock) until done holds: server answers arrive on other threads. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }
}
