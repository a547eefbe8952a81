/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.source;

import android.net.Uri;
import com.google.android.exoplayer2.Format;
import com.quadeno.android.exoplayer2.upstream.DataSource;
import java.io.IOException;

/** A side-loaded sample (a subtitle file): it is loaded whole. */
public final class SingleSampleMediaSource extends BaseMediaSource {
  private final Uri uri;
  private final DataSource.Factory dataSourceFactory;
  private final Format format;
  private final long durationUs;
  private byte[] sample;

  public SingleSampleMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs) {
    this.uri = uri;
    this.dataSourceFactory = dataSourceFactory;
    this.format = format;
    this.durationUs = durationUs;
  }

  @Override
  public SourceInfo prepareSourceBlocking() throws IOException {
    sample = load(dataSourceFactory, uri, format.id, 3, -1);
    return new SourceInfo(durationUs == -9223372036854775807L ? durationUs : durationUs / 1000, false, null);
  }

  public byte[] getSample() {
    return sample;
  }
}
