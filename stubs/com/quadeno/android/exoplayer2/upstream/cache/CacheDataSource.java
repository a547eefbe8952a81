/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream.cache;

import android.net.Uri;
import com.quadeno.android.exoplayer2.upstream.DataSink;
import com.quadeno.android.exoplayer2.upstream.DataSource;
import com.quadeno.android.exoplayer2.upstream.DataSpec;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Reads the cached part of a resource from the cache and the rest from upstream, writing that into the cache. */
public final class CacheDataSource implements DataSource {
  public static final int FLAG_BLOCK_ON_CACHE = 1;
  public static final int FLAG_IGNORE_CACHE_ON_ERROR = 2;

  public interface EventListener {
    void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);
    void onCacheIgnored(int reason);
  }

  private final Cache cache;
  private final DataSource upstream;
  private final DataSink cacheWriteSink;
  private final EventListener eventListener;
  private DataSpec spec;
  private RandomAccessFile cacheFile;
  private long cacheBytesLeft;
  private boolean upstreamOpen;
  private long position;
  private long bytesRemaining;
  private long cachedBytesRead;
  private Uri uri;

  /**
   * flags and cacheReadDataSource are ignored here: cached bytes are read straight from span
   * files, onCacheIgnored is never called, and no flag blocks on or bypasses the cache;
   * ExoPlayer's CacheDataSource reads cached data through cacheReadDataSource, waits on a locked
   * span under FLAG_BLOCK_ON_CACHE and skips the cache after an error under
   * FLAG_IGNORE_CACHE_ON_ERROR.
   */
  public CacheDataSource(Cache cache, DataSource upstream, DataSource cacheReadDataSource, DataSink cacheWriteDataSink,
      int flags, EventListener eventListener) {
    this.cache = cache;
    this.upstream = upstream;
    this.cacheWriteSink = cacheWriteDataSink;
    this.eventListener = eventListener;
  }

  private String key(DataSpec dataSpec) {
    return dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    spec = dataSpec;
    uri = dataSpec.uri;
    position = dataSpec.position;
    bytesRemaining = dataSpec.length;
    cachedBytesRead = 0;
    openNext();
    return bytesRemaining;
  }

  private void openNext() throws IOException {
    String key = key(spec);
    long cached = cache.getCachedLength(key, position, bytesRemaining);
    if (cached > 0) {
      File span = cache.getSpanFile(key, position);
      long spanStart = Long.parseLong(span.getName().substring(span.getName().indexOf('.') + 1, span.getName().length() - 5));
      cacheFile = new RandomAccessFile(span, "r");
      cacheFile.seek(position - spanStart);
      cacheBytesLeft = Math.min(cached, span.length() - (position - spanStart));
    } else {
      DataSpec upstreamSpec = new DataSpec(spec.uri, position, bytesRemaining, key, spec.flags);
      long length = upstream.open(upstreamSpec);
      upstreamOpen = true;
      if (bytesRemaining == -1 && length != -1) bytesRemaining = length;
      if (cacheWriteSink != null) cacheWriteSink.open(upstreamSpec);
    }
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (bytesRemaining == 0) return -1;
    int toRead = bytesRemaining == -1 ? readLength : (int) Math.min(readLength, bytesRemaining);
    int read;
    if (cacheFile != null) {
      read = cacheFile.read(buffer, offset, (int) Math.min(toRead, cacheBytesLeft));
      if (read > 0) {
        cacheBytesLeft -= read;
        cachedBytesRead += read;
      }
      if (read <= 0 || cacheBytesLeft == 0) {
        cacheFile.close();
        cacheFile = null;
        if (read <= 0) {
          openNext();
          return read(buffer, offset, readLength);
        }
      }
    } else {
      read = upstream.read(buffer, offset, toRead);
      if (read > 0 && cacheWriteSink != null) cacheWriteSink.write(buffer, offset, read);
    }
    if (read > 0) {
      position += read;
      if (bytesRemaining != -1) bytesRemaining -= read;
      if (bytesRemaining > 0 && cacheFile == null && !upstreamOpen) openNext();
    }
    return read;
  }

  @Override
  public Uri getUri() {
    return uri;
  }

  @Override
  public void close() throws IOException {
    if (cacheFile != null) cacheFile.close();
    cacheFile = null;
    if (upstreamOpen) {
      upstreamOpen = false;
      try {
        upstream.close();
      } finally {
        if (cacheWriteSink != null) cacheWriteSink.close();
      }
    }
    if (eventListener != null && cachedBytesRead > 0) {
      eventListener.onCachedBytesRead(cache.getCacheSpace(), cachedBytesRead);
    }
  }
}
