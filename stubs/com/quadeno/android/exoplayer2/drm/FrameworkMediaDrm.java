/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.drm;

import java.util.UUID;

/** Names the DRM scheme; no platform MediaDrm is opened here. */
public final class FrameworkMediaDrm implements ExoMediaDrm<FrameworkMediaCrypto> {
  private final UUID uuid;

  private FrameworkMediaDrm(UUID uuid) {
    this.uuid = uuid;
  }

  public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
    return new FrameworkMediaDrm(uuid);
  }

  @Override
  public UUID getUuid() {
    return uuid;
  }

  public static final class UnsupportedDrmException extends Exception {}
}
