/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.source.hls.playlist;

public final class RenditionKey {
  public final int type;
  public final int trackIndex;

  public RenditionKey(int type, int trackIndex) {
    this.type = type;
    this.trackIndex = trackIndex;
  }
}
