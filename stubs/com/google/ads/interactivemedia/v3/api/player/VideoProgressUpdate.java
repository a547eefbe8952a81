// Stand-in for the Google IMA SDK calls that the served 3.22 lacks (see README): a playback position.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {
    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    private final float currentTime;
    private final float duration;

    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
        this.currentTime = currentTimeMs / 1000f;
        this.duration = durationMs / 1000f;
    }

    public float getCurrentTime() {
        return currentTime;
    }

    public float getDuration() {
        return duration;
    }
}
