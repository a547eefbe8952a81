package com.dorrivo.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorrivo.Dorrivo;
import com.dorrivo.cache.CacheManager;
import com.dorrivo.cache.ExpiringCache;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.TrackingSender;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

/**
 * Fetches the waterfall of a zone for the SDK's ad objects: from the preload cache (ZAdsBundle fills it, an entry
 * lives AdSettings2.cacheExpiryMs and is used once), else from the ad server; the answer comes on the main thread.
 */
final class ZAdsLoader {
    private static final String TAG = "ZAdsLoader";
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    interface Callback {
        /** @param ads the waterfall, empty when the server has none; null when the server can't be reached */
        void onAds(JSONArray ads);
    }

    private ZAdsLoader() {
    }

    /**
     * Starts the SDK if the app has not; false when there is no context to start it with.
     */
    static boolean ensureSdk(Context context) {
        if (Dorrivo.SharedContext == null && context != null)
            Dorrivo.initSdk(context);
        return Dorrivo.SharedContext != null && Dorrivo.getServerUrl() != null;
    }

    @SuppressWarnings("unchecked")
    static ExpiringCache<String, String> cache() {
        return CacheManager.getInstance().getCache("ads", AdConfig.AdSettings2.maxCacheItems);
    }

    static String cacheKey(String zoneId, String format) {
        return format + ":" + zoneId;
    }

    static void load(final String zoneId, final String format, final String size, final String tag,
                     final String contentId, final Bundle targeting, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONArray ads = null;
                try {
                    ExpiringCache<String, String> cache = cache();
                    String key = cacheKey(zoneId, format);
                    String cached = cache.get(key);
                    if (cached != null) {
                        cache.replace(key, null);
                        ads = new JSONArray(cached);
                    } else {
                        ads = TrackingSender.getInstance().fetchAds(zoneId, format, size, tag, contentId, targeting);
                    }
                } catch (Exception e) {
                    Dorrivo.e(TAG, "load " + zoneId, e);
                }
                final JSONArray result = ads;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAds(result);
                    }
                });
            }
        });
    }

    /** Fetches the waterfall of a zone into the cache (on the calling thread); false when the server has none. */
    static boolean preload(String zoneId, String format, String contentId, Bundle targeting) {
        try {
            JSONArray ads = TrackingSender.getInstance().fetchAds(zoneId, format, null, null, contentId, targeting);
            if (ads == null || ads.length() == 0)
                return false;
            cache().putWithExpiry(cacheKey(zoneId, format), ads.toString(), AdConfig.AdSettings2.cacheExpiryMs);
            return true;
        } catch (Exception e) {
            Dorrivo.e(TAG, "preload " + zoneId, e);
            return false;
        }
    }
}
