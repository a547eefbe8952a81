package com.quadeno.zalo.zmediaplayer.source;

import java.io.IOException;

/**
 * When a playable source cannot be extracted from a youtube url
 */
public class YoutubeLoadException extends IOException {
    /**
     * The message is fixed, so callers cannot attach the failing url or a cause.
     */
    public YoutubeLoadException() {
        super("Cannot get playable source from url!");
    }
}
