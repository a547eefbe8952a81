package com.quadeno.zalo.zmediaplayer.ads.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A VAST progress event: its offset as written ("00:00:05" or "25%"), the offset the ad view parses
 * from it (seconds, or percent), and the urls to call when playback passes it.
 */
public class ProgressEvent {
    public String offset;
    public double offsetSeconds;
    public List<String> urls = new ArrayList<>();

    public ProgressEvent(String offset, List<String> urls) {
        this.offset = offset;
        this.urls = urls;
    }
}
