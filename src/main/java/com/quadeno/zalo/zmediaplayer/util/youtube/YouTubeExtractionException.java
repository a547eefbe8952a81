/*
 * Error type for YouTube extraction that carries a message only.
 */
package com.quadeno.zalo.zmediaplayer.util.youtube;

import java.io.IOException;

/**
 * Extends IOException, so handlers that catch IOException also catch this.
 */
public class YouTubeExtractionException extends IOException {
    public YouTubeExtractionException(String msg) {
        super(msg);
    }
}
