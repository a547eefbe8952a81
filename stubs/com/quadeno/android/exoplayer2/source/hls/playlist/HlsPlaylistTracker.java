/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import com.quadeno.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.quadeno.android.exoplayer2.upstream.DataSource;
import com.quadeno.android.exoplayer2.upstream.DataSpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Loads a playlist and gives its duration and whether it is live. */
public class HlsPlaylistTracker {
  protected final HlsDataSourceFactory dataSourceFactory;
  protected final int minRetryCount;
  protected final HlsPlaylistParser playlistParser;

  public HlsPlaylistTracker(HlsDataSourceFactory dataSourceFactory, int minRetryCount, HlsPlaylistParser playlistParser) {
    this.dataSourceFactory = dataSourceFactory;
    this.minRetryCount = minRetryCount;
    this.playlistParser = playlistParser;
  }

  /** The cache key the playlist is loaded under; null uses its url. */
  protected String getCacheKey(Uri playlistUri) {
    return null;
  }

  public long[] loadPlaylist(Uri playlistUri) throws IOException {
    DataSource source = dataSourceFactory.createDataSource(4);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      source.open(new DataSpec(playlistUri, 0, -1, getCacheKey(playlistUri)));
      byte[] buffer = new byte[8192];
      int read;
      while ((read = source.read(buffer, 0, buffer.length)) != -1) out.write(buffer, 0, read);
    } finally {
      source.close();
    }
    return playlistParser.parseDurationAndLive(out.toString("UTF-8"));
  }
}
