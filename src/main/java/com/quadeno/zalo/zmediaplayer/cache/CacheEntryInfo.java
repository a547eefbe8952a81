package com.quadeno.zalo.zmediaplayer.cache;

import android.net.Uri;

/**
 * Thông tin cache entry - CacheKey với đặc tính của Uri và ContentType (thuộc tính cho 1 media)
 */
public class CacheEntryInfo {
    /**
     * There is no constructor, so all three fields start null until assigned.
     */
    public Uri uri;

    public String mimeType;

    public String cacheKey;
}
