/*
 * Holds process-wide mutable state for preloading and playback reporting as public static fields.
 * These cover the shared PlayerConfig, separate video and audio cache sources, per-media URLs,
 * offsets and byte counts, task counters, session and error details, and a JSONArray of pending
 * events. PlayerFactory writes playerConfig and videoCache, and PreloadTask picks videoCache or
 * audioCache by request type. reset() returns strings to empty, numbers to zero, the preload cap
 * to Integer.MAX_VALUE and pendingEvents to a new array, but leaves playerConfig and both caches
 * as they are. There is no locking, so callers on different threads must order their own access.
 */
package com.quadeno.zalo.zmediaplayer;

import com.quadeno.zalo.zmediaplayer.cache.CacheSource;
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;

import org.json.JSONArray;

public class PreloadState {

    public static PlayerConfig playerConfig;
    public static CacheSource videoCache;
    public static CacheSource audioCache;
    public static String lastVideoUrl;
    public static String lastAudioUrl;
    public static long videoStartOffset;
    public static long audioStartOffset;
    public static long maxPreloadSize;

    public static long videoDurationMs;
    public static long audioDurationMs;
    public static long estimatedBytes;
    public static long videoBytesCached;
    public static long audioBytesCached;
    public static int videoTaskCount;
    public static int audioTaskCount;

    public static int maxConcurrent;
    public static int pendingCount;
    public static int errorTotal;
    public static int completedCount;
    public static int cancelledCount;


    public static String lastError;
    public static int retryCount;

    public static long sessionStartTime;
    public static String sessionId;

    public static int networkType;
    public static String currentUrl;
    public static String platform;
    public static String userAgent;
    public static String currentTitle;

    public static int currentErrorCount;
    public static long startTimeMs;
    public static long bufferedBytes;
    public static long lastPositionMs;

    public static JSONArray pendingEvents = new JSONArray();

    public static String lastSource;
    public static String lastPlayerTag;
    public static String lastRequestId;
    public static String videoMimeType;
    public static String audioMimeType;
    public static String videoResolution;


    public static void reset() {
        lastError = "";
        retryCount = 0;

        sessionStartTime = 0;
        sessionId = "";

        networkType = 0;
        currentUrl = "";
        platform = "";
        userAgent = "";
        currentTitle = "";

        currentErrorCount = 0;
        startTimeMs = 0;
        bufferedBytes = 0;
        lastPositionMs = 0;

        // A new array replaces the old one instead of emptying it, so any reference taken before
        // reset keeps its events.
        pendingEvents = new JSONArray();

        lastSource = "";
        lastPlayerTag = "";
        lastRequestId = "";
        videoMimeType = "";
        audioMimeType = "";
        videoResolution = "";



        // The cap resets to Integer.MAX_VALUE (2147483647), not to zero like the other counters.
        maxPreloadSize = Integer.MAX_VALUE;

        videoDurationMs = 0;
        audioDurationMs = 0;

        estimatedBytes = 0;
        videoBytesCached = 0;
        audioBytesCached = 0;
        videoTaskCount = 0;
        audioTaskCount = 0;


        maxConcurrent = 0;
        pendingCount = 0;
        errorTotal = 0;
        completedCount = 0;
        cancelledCount = 0;

        audioStartOffset = 0;
        videoStartOffset = 0;
        lastVideoUrl = "";
        lastAudioUrl = "";

    }
}
