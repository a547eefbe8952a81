/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2;

import com.quadeno.android.exoplayer2.drm.DrmSessionManager;
import com.quadeno.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.quadeno.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
  private ExoPlayerFactory() {}

  public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector,
      LoadControl loadControl, DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
    return new SimpleExoPlayer(renderersFactory, trackSelector, loadControl);
  }
}
