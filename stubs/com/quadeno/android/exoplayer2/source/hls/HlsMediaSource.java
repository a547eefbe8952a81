/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.source.hls;

import android.net.Uri;
import com.quadeno.android.exoplayer2.source.BaseMediaSource;
import com.quadeno.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.quadeno.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.quadeno.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.quadeno.android.exoplayer2.upstream.DataSource;
import java.io.IOException;

public final class HlsMediaSource extends BaseMediaSource {
  private final Uri uri;
  private final HlsPlaylistTracker tracker;

  HlsMediaSource(Uri uri, HlsPlaylistTracker tracker) {
    this.uri = uri;
    this.tracker = tracker;
  }

  @Override
  public SourceInfo prepareSourceBlocking() throws IOException {
    try {
      long[] info = tracker.loadPlaylist(uri);
      return new SourceInfo(info[1] == 1 ? -9223372036854775807L : info[0], info[1] == 1, null);
    } catch (final IOException e) {
      dispatch(l -> l.onLoadError(0, MediaPeriodId.DEFAULT, null, null, e, false));
      throw e;
    }
  }

  public static final class Factory {
    private final DataSource.Factory dataSourceFactory;
    private HlsPlaylistTracker playlistTracker;

    public Factory(DataSource.Factory dataSourceFactory) {
      this.dataSourceFactory = dataSourceFactory;
    }

    public Factory setPlaylistTracker(HlsPlaylistTracker playlistTracker) {
      this.playlistTracker = playlistTracker;
      return this;
    }

    /**
     * The given factory is ignored and nothing is stored, unlike ExoPlayer, whose Factory keeps it
     * for the sources it creates.
     */
    public Factory setCompositeSequenceableLoaderFactory(CompositeSequenceableLoaderFactory factory) {
      return this;
    }

    public HlsMediaSource createMediaSource(Uri uri) {
      HlsPlaylistTracker tracker = playlistTracker != null ? playlistTracker
          : new HlsPlaylistTracker(new DefaultHlsDataSourceFactory(dataSourceFactory), 3, new HlsPlaylistParser());
      return new HlsMediaSource(uri, tracker);
    }
  }
}
