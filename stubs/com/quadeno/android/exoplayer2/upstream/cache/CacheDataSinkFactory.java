/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream.cache;

import com.quadeno.android.exoplayer2.upstream.DataSink;
import com.quadeno.android.exoplayer2.upstream.DataSpec;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CacheDataSinkFactory implements DataSink.Factory {
  private final Cache cache;
  private final long maxCacheFileSize;

  public CacheDataSinkFactory(Cache cache, long maxCacheFileSize) {
    this.cache = cache;
    this.maxCacheFileSize = maxCacheFileSize;
  }

  @Override
  public DataSink createDataSink() {
    return new DataSink() {
      private File file;
      private FileOutputStream out;
      private long written;

      @Override
      public void open(DataSpec dataSpec) throws IOException {
        String key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
        file = cache.startFile(key, dataSpec.position);
        out = new FileOutputStream(file);
        written = 0;
      }

      @Override
      public void write(byte[] buffer, int offset, int length) throws IOException {
        if (out == null) return;
        // Bytes past maxCacheFileSize are dropped here; ExoPlayer's CacheDataSink closes the full
        // file at that size and starts a new one, keeping every byte.
        int n = (int) Math.max(0, Math.min(length, maxCacheFileSize - written));
        out.write(buffer, offset, n);
        written += n;
      }

      @Override
      public void close() throws IOException {
        if (out == null) return;
        out.close();
        out = null;
        cache.commitFile(file);
      }
    };
  }
}
