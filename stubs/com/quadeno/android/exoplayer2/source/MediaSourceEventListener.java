/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;
import java.io.IOException;

public interface MediaSourceEventListener {
  void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);
  void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);
  void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId);
  void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);
  void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);
  void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData);
  void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
      IOException error, boolean wasCanceled);
  void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData);

  final class LoadEventInfo {
    public final String uri;
    public final long bytesLoaded;
    public final long loadDurationMs;

    public LoadEventInfo(String uri, long bytesLoaded, long loadDurationMs) {
      this.uri = uri;
      this.bytesLoaded = bytesLoaded;
      this.loadDurationMs = loadDurationMs;
    }
  }

  /**
   * Only the data type and track format are kept; ExoPlayer's version also holds track type,
   * selection reason and media start and end times.
   */
  final class MediaLoadData {
    public final int dataType;
    public final Format trackFormat;

    public MediaLoadData(int dataType, Format trackFormat) {
      this.dataType = dataType;
      this.trackFormat = trackFormat;
    }
  }
}
