/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream.cache;

import com.quadeno.android.exoplayer2.upstream.DataSpec;
import java.io.EOFException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CacheUtil {
  private CacheUtil() {}

  public static final class CachingCounters {
    public volatile long alreadyCachedBytes;
    public volatile long newlyCachedBytes;
    public volatile long contentLength = -1;

    public long totalCachedBytes() {
      return alreadyCachedBytes + newlyCachedBytes;
    }
  }

  private static String key(DataSpec dataSpec) {
    return dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
  }

  public static void getCached(DataSpec dataSpec, Cache cache, CachingCounters counters) {
    counters.alreadyCachedBytes = cache.getCachedLength(key(dataSpec), dataSpec.position, dataSpec.length);
    counters.newlyCachedBytes = 0;
    counters.contentLength = dataSpec.length;
  }

  /** Caches the range of dataSpec through dataSource (a CacheDataSource writing into cache). */
  public static void cache(DataSpec dataSpec, Cache cache, CacheDataSource dataSource, byte[] buffer,
      Object priorityTaskManager, int priority, CachingCounters counters, AtomicBoolean isCanceled,
      boolean enableEOFException) throws IOException, InterruptedException {
    // priorityTaskManager and priority are ignored, and newlyCachedBytes is set only once the loop
    // ends; ExoPlayer's CacheUtil waits on the PriorityTaskManager and raises the counters as each
    // read arrives.
    if (counters == null) counters = new CachingCounters();
    getCached(dataSpec, cache, counters);
    try {
      dataSource.open(dataSpec);
      long total = 0;
      int read;
      while ((read = dataSource.read(buffer, 0, buffer.length)) != -1) {
        if (isCanceled != null && isCanceled.get()) throw new InterruptedException();
        total += read;
      }
      counters.newlyCachedBytes = Math.max(0, total - counters.alreadyCachedBytes);
      if (enableEOFException && dataSpec.length != -1 && total < dataSpec.length) throw new EOFException();
    } finally {
      dataSource.close();
    }
  }

  public static void remove(Cache cache, String key) {
    cache.removeResource(key);
  }
}
