/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.source;

import android.os.Handler;
import com.google.android.exoplayer2.Format;
import java.io.IOException;

public interface MediaSource {

  /** What preparing a source found: its duration (or C.TIME_UNSET), whether it is live, its video format. */
  final class SourceInfo {
    public final long durationMs;
    public final boolean dynamic;
    public final Format videoFormat;

    public SourceInfo(long durationMs, boolean dynamic, Format videoFormat) {
      this.durationMs = durationMs;
      this.dynamic = dynamic;
      this.videoFormat = videoFormat;
    }
  }

  void addEventListener(Handler handler, MediaSourceEventListener eventListener);

  /** Loads what the source needs to start, on the calling (loader) thread. */
  SourceInfo prepareSourceBlocking() throws IOException;

  void releaseSource();

  final class MediaPeriodId {
    public static final MediaPeriodId DEFAULT = new MediaPeriodId(0);
    public final int periodIndex;

    public MediaPeriodId(int periodIndex) {
      this.periodIndex = periodIndex;
    }
  }
}
