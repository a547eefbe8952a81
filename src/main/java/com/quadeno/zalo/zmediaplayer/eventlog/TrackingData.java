/*
 * Mutable fields for one playback session, written by PlaybackTracker's setters on its handler
 * thread and read by flushReport, after which the object is dropped. String fields start empty
 * rather than null.
 */
package com.quadeno.zalo.zmediaplayer.eventlog;

import org.json.JSONArray;

public class TrackingData {
    public int playCount;
    public int pauseCount;
    public int errorCount;
    public int bufferingCount;
    public int changeLevelCount;
    public int seekCount;
    public int fullscreenCount;

    /**
     * Starts at Integer.MAX_VALUE because the setter keeps the minimum; flushReport sends 0 if it
     * is still at this value.
     */
    public long startupLatency = Integer.MAX_VALUE;
    public long watchTime;
    public long pauseTime;
    public long bufferingTime;
    public long sessionTime;

    public long seekLatency;
    public long playLatency;
    public long sourceLatency;

    public long duration;
    public long maxTcpSpeed;
    public int bufferSize;

    public int isOnline;

    public String product = "";

    public String playbackName = "";
    public String playbackType = "";
    public String displayName = "";
    public JSONArray watchHistory = new JSONArray();

    public String playbackRedirector = "";
    public String playbackSrc = "";
    public String level = "";
    public String zdnServer = "";

    public long networkRead;
    public long cacheRead;

    public String userId = "";

    public int errorCode = 0;

    public int repeatCount = 0;

    public long dateTime = 0;

    public String sdkInfo = "";

    public String errorString = "";

    public String deviceId = "";

}
