/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.source;

import android.os.Handler;
import java.io.IOException;

/** Prepares every child; the first child gives the timeline and format. */
public final class MergingMediaSource implements MediaSource {
  private final MediaSource[] mediaSources;

  public MergingMediaSource(MediaSource... mediaSources) {
    this.mediaSources = mediaSources;
  }

  @Override
  public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    for (MediaSource source : mediaSources) source.addEventListener(handler, eventListener);
  }

  @Override
  public SourceInfo prepareSourceBlocking() throws IOException {
    SourceInfo first = null;
    for (MediaSource source : mediaSources) {
      SourceInfo info = source.prepareSourceBlocking();
      if (first == null) first = info;
    }
    return first;
  }

  @Override
  public void releaseSource() {
    for (MediaSource source : mediaSources) source.releaseSource();
  }
}
