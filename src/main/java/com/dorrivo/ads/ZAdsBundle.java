/*
 * Collects the ad zones of a screen and fetches their waterfalls ahead of time. addAdsZoneIdMap
 * records each zone with the class of ad object that will later load it, and that class picks the
 * request format. preloadAds copies the zones and targeting, then preloads every zone in order on
 * a thread of its own. It posts one answer to the main thread.
 */
package com.dorrivo.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorrivo.Dorrivo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ad zones of one screen, preloaded together: preloadAds fetches each zone's waterfall into the SDK's cache, so
 * that the ZAdsNative, ZAdsVideo or ZAdsBanner the screen then makes for a zone loads without a request. The
 * listener hears onAdsLoadFinished when at least one zone has ads, else onAdsLoadFailed(NO_ADS).
 */
public class ZAdsBundle {
    private static final String TAG = "ZAdsBundle";

    /**
     * Preloads run in insertion order. Adding a zone again keeps its first position but takes the
     * new class.
     */
    private final LinkedHashMap<String, Class<?>> mAdsZones = new LinkedHashMap<>();
    private Bundle mAdsTargeting = null;
    private ZAdsListener mAdsListener = null;

    public void addAdsZoneIdMap(String zoneId, Class<?> adsClass) {
        if (zoneId != null && zoneId.length() != 0 && adsClass != null)
            mAdsZones.put(zoneId, adsClass);
    }

    public void addAdsTargeting(String key, String value) {
        if (mAdsTargeting == null)
            mAdsTargeting = new Bundle();
        mAdsTargeting.putString(key, value);
    }

    public void setAdsContentUrl(String url) {
        // Stored as ordinary targeting, so it is sent with every zone's preload request.
        addAdsTargeting("content_url", url);
    }

    public void setAdsListener(ZAdsListener listener) {
        this.mAdsListener = listener;
    }

    public void preloadAds(final String contentId) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (!ZAdsLoader.ensureSdk(Dorrivo.SharedContext)) {
            answer(handler, ZAdsErrorCode.SDK_INIT_ERROR);
            return;
        }
        // Copies taken on the calling thread, so changes made after this call do not affect the
        // running preload.
        final LinkedHashMap<String, Class<?>> zones = new LinkedHashMap<>(mAdsZones);
        final Bundle targeting = mAdsTargeting == null ? null : new Bundle(mAdsTargeting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean any = false;
                // Every zone is fetched even after one succeeds, because the non-short-circuit |=
                // still evaluates each preload call.
                for (Map.Entry<String, Class<?>> zone : zones.entrySet())
                    any |= ZAdsLoader.preload(zone.getKey(), format(zone.getValue()), contentId, targeting);
                answer(handler, any ? 0 : ZAdsErrorCode.NO_ADS);
            }
        }, TAG).start();
    }

    private static String format(Class<?> adsClass) {
        if (adsClass == ZAdsNative.class)
            return "native";
        if (adsClass == ZAdsBanner.class)
            return "banner";
        // Any class other than ZAdsNative or ZAdsBanner counts as "video". The format must match
        // what the ad object later loads with, or its cache key misses.
        return "video";
    }

    private void answer(Handler handler, final int code) {
        // The listener is read when the answer is sent. Code 0 stands for success.
        final ZAdsListener listener = mAdsListener;
        if (listener == null)
            return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0)
                    listener.onAdsLoadFinished();
                else
                    listener.onAdsLoadFailed(code);
            }
        });
    }
}
