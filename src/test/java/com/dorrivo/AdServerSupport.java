package com.dorrivo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorrivo.adserver.DorrivoAdServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the stand-in ad server on a free loopback port, points the SDK at it and starts the SDK; waits for the
 * SDK's threads while running the main looper.
 */
public final class AdServerSupport {
    public final DorrivoAdServer server;
    public final Application app;

    public AdServerSupport() throws Exception {
        server = DorrivoAdServer.start(0);
        System.setProperty(Dorrivo.SERVER_PROPERTY, server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        Dorrivo.SharedContext = null;
        Dorrivo.initSdk(app);
    }

    public void stop() {
        System.clearProperty(Dorrivo.SERVER_PROPERTY);
        server.stop();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The paths the server was called on that start with the prefix (query left off). */
    public List<String> hits(String prefix) {
        List<String> result = new ArrayList<>();
        for (String hit : server.hits()) {
            String path = hit.contains("?") ? hit.substring(0, hit.indexOf('?')) : hit;
            if (path.startsWith(prefix))
                result.add(path);
        }
        return result;
    }

    public void awaitHit(String path) throws InterruptedException {
        await(() -> hits(path).contains(path));
    }
}
