/*
 * Holds one parsed ad. The constructor swaps each null collection for an empty one, so the
 * collection getters never return null, while the media url, duration, skip offset and
 * click-through may still be null. Duration and skip offset stay as text, and nothing here parses
 * them.
 */
package com.quadeno.zalo.zmediaplayer.ads.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** One video ad to play: its media, duration and skip offset (VAST timecodes), click-through and tracking urls. */
public class AdUnit {
    private final String mediaUrl;
    private final String duration;
    private final String skipOffset;
    private final ClickThrough clickThrough;
    private final List<String> impressionUrls;
    private final HashMap<TrackingEvent, List<String>> trackingUrls;
    private final ArrayList<ProgressEvent> progressEvents;
    private String videoInfo;

    public AdUnit(String mediaUrl, String duration, String skipOffset, ClickThrough clickThrough,
                  List<String> impressionUrls, HashMap<TrackingEvent, List<String>> trackingUrls,
                  ArrayList<ProgressEvent> progressEvents) {
        this.mediaUrl = mediaUrl;
        this.duration = duration;
        this.skipOffset = skipOffset;
        this.clickThrough = clickThrough;
        // A non-null list is kept as the same object, not copied, so later changes made by the
        // caller show through the getter.
        this.impressionUrls = impressionUrls == null ? new ArrayList<String>() : impressionUrls;
        this.trackingUrls = trackingUrls == null ? new HashMap<TrackingEvent, List<String>>() : trackingUrls;
        this.progressEvents = progressEvents == null ? new ArrayList<ProgressEvent>() : progressEvents;
        // The video description starts out as the media url, so it is null exactly when the media
        // url is.
        this.videoInfo = mediaUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getDuration() {
        return duration;
    }

    public String getSkipOffset() {
        return skipOffset;
    }

    public ClickThrough getClickThrough() {
        return clickThrough;
    }

    public List<String> getImpressionUrls() {
        return impressionUrls;
    }

    public HashMap<TrackingEvent, List<String>> getTrackingUrls() {
        return trackingUrls;
    }

    /**
     * Like the other collection getters, this returns the held list itself, so edits to it change
     * the ad.
     */
    public ArrayList<ProgressEvent> getProgressEvents() {
        return progressEvents;
    }

    /** A description of the ad's video (its media url); null when none is known. */
    public String getVideoInfo() {
        return videoInfo;
    }
}
