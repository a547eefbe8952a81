/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2;

public final class PlaybackParameters {
  public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f, 1f);
  public final float speed;
  public final float pitch;

  public PlaybackParameters(float speed, float pitch) {
    this.speed = speed;
    this.pitch = pitch;
  }
}
