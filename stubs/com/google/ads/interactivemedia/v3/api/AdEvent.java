// Stand-in for the Google IMA SDK calls that the served 3.22 lacks (see README): a playback event of an ad.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {
    public enum AdEventType {
        LOADED, STARTED, FIRST_QUARTILE, MIDPOINT, THIRD_QUARTILE, COMPLETED, ALL_ADS_COMPLETED,
        CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, CLICKED, PAUSED, RESUMED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    private final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
