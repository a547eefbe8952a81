/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2;

import android.content.Context;

/** Gives one video and one audio renderer slot (track types 2 and 1); no decoding. */
public class DefaultRenderersFactory implements RenderersFactory {
  public DefaultRenderersFactory(Context context, int extensionRendererMode) {}

  @Override
  public Renderer[] createRenderers() {
    return new Renderer[] {() -> 2, () -> 1, () -> 3};
  }
}
