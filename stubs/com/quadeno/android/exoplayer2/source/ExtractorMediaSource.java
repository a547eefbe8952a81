/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.source;

import android.net.Uri;
import com.quadeno.android.exoplayer2.extractor.ExtractorsFactory;
import com.quadeno.android.exoplayer2.upstream.DataSource;
import java.io.IOException;

/** A progressive file: its head is loaded (through the cache, if the factory has one) and read for duration and size. */
public final class ExtractorMediaSource extends BaseMediaSource {
  private static final long HEAD_BYTES = 1024 * 1024;
  private final Uri uri;
  private final DataSource.Factory dataSourceFactory;
  private final String customCacheKey;

  ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, String customCacheKey) {
    this.uri = uri;
    this.dataSourceFactory = dataSourceFactory;
    this.customCacheKey = customCacheKey;
  }

  @Override
  public SourceInfo prepareSourceBlocking() throws IOException {
    byte[] head = load(dataSourceFactory, uri, customCacheKey, 1, HEAD_BYTES);
    Mp4Header header = Mp4Header.parse(head);
    return new SourceInfo(header.durationMs, false, header.videoFormat(uri.getLastPathSegment()));
  }

  public static final class Factory {
    private final DataSource.Factory dataSourceFactory;
    private String customCacheKey;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    public Factory setCustomCacheKey(String customCacheKey) {
      this.customCacheKey = customCacheKey;
      return this;
    }

    public Factory setExtractorsFactory(ExtractorsFactory extractorsFactory) {
      return this;
    }

    public ExtractorMediaSource createMediaSource(Uri uri) {
      return new ExtractorMediaSource(uri, dataSourceFactory, customCacheKey);
    }
  }
}
