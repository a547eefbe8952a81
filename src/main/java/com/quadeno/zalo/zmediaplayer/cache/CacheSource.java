/*
 * Pairs a Cache with a key and a priority; the only constructor always overwrites the
 * Integer.MAX_VALUE field default.
 */
package com.quadeno.zalo.zmediaplayer.cache;

import com.quadeno.android.exoplayer2.upstream.cache.Cache;

public class CacheSource {
    public Cache cache;
    public String key;
    public int priority = Integer.MAX_VALUE;

    public CacheSource(Cache cache, String key, int priority) {
        this.cache = cache;
        this.key = key;
        this.priority = priority;
    }
}
