/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.offline;

import com.quadeno.android.exoplayer2.upstream.DataSource;
import com.quadeno.android.exoplayer2.upstream.cache.Cache;
import com.quadeno.android.exoplayer2.upstream.cache.CacheDataSource;
import com.quadeno.android.exoplayer2.upstream.cache.CacheDataSinkFactory;

public final class DownloaderConstructorHelper {
  private final Cache cache;
  private final DataSource.Factory upstreamDataSourceFactory;

  public DownloaderConstructorHelper(Cache cache, DataSource.Factory upstreamDataSourceFactory) {
    this.cache = cache;
    this.upstreamDataSourceFactory = upstreamDataSourceFactory;
  }

  public Cache getCache() {
    return cache;
  }

  /**
   * offline is ignored; ExoPlayer swaps in a dummy upstream when it is true, reading only the
   * cache.
   */
  public CacheDataSource buildCacheDataSource(boolean offline) {
    return new CacheDataSource(cache, upstreamDataSourceFactory.createDataSource(), null,
        new CacheDataSinkFactory(cache, Long.MAX_VALUE).createDataSink(), 0, null);
  }
}
