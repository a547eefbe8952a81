// Stand-in for the Google IMA SDK calls that the served 3.22 lacks (see README): plays loaded ads (never made here, since no ad loads).
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void init() {
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        eventListeners.clear();
        errorListeners.clear();
    }

    public VideoProgressUpdate getAdProgress() {
        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }
}
