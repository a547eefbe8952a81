package com.quadeno.zalo.zmediaplayer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Lets tests in the player's sub-packages use the loopback media server. */
public final class MediaServerAccess implements AutoCloseable {
    private final MediaServer server;

    public MediaServerAccess() throws IOException {
        server = new MediaServer();
    }

    public String mp4Url(long durationMs, int width, int height) {
        server.bodies.put("/view.mp4", MediaServer.mp4(durationMs, width, height, 4096));
        return server.url("/view.mp4");
    }

    public static void waitFor(BooleanSupplier condition) throws RuntimeException {
        try {
            PlayerPlaybackTest.waitFor(condition);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        server.close();
    }
}
