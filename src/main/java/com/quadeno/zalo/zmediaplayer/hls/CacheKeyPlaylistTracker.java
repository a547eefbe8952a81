package com.quadeno.zalo.zmediaplayer.hls;

import android.net.Uri;

import com.quadeno.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.quadeno.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.quadeno.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;

/**
 * A playlist tracker that loads (and caches) the playlist under the media's cache key instead of
 * its url, so a stream whose url changes per session is still found in the cache.
 */
public class CacheKeyPlaylistTracker extends HlsPlaylistTracker {

    private final String cacheKey;

    public CacheKeyPlaylistTracker(HlsDataSourceFactory dataSourceFactory, int minRetryCount,
                                   HlsPlaylistParser playlistParser, String cacheKey) {
        super(dataSourceFactory, minRetryCount, playlistParser);
        this.cacheKey = cacheKey;
    }

    @Override
    protected String getCacheKey(Uri playlistUri) {
        return cacheKey;
    }
}
