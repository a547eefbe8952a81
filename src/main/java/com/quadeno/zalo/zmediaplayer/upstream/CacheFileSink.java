package com.quadeno.zalo.zmediaplayer.upstream;

import com.quadeno.android.exoplayer2.upstream.cache.Cache;
import com.quadeno.android.exoplayer2.upstream.cache.CacheEvictor;

import java.io.File;

/**
 * Keeps the player's disk cache under its maximum size: when the cache grows past it, the least
 * recently written files are deleted first.
 */
public final class CacheFileSink implements CacheEvictor {

    private final long maxBytes;

    public CacheFileSink(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public void onCacheUpdated(Cache cache, File[] spansOldestFirst, long totalBytes) {
        for (int k = 0; k < spansOldestFirst.length && totalBytes > maxBytes; k++) {
            long length = spansOldestFirst[k].length();
            if (spansOldestFirst[k].delete()) {
                totalBytes -= length;
            }
        }
    }
}
