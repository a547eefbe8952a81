/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.drm;

import android.os.Handler;
import java.util.HashMap;
import java.util.UUID;

/** Keeps the scheme, licence callback and listener; no licence is requested, so no session is ever acquired. */
public class DefaultDrmSessionManager<T extends ExoMediaCrypto> implements DrmSessionManager<T> {

  public interface EventListener {
    void onDrmKeysLoaded();
    void onDrmSessionManagerError(Exception e);
    void onDrmKeysRestored();
    void onDrmKeysRemoved();
  }

  private final UUID uuid;
  private final ExoMediaDrm<T> mediaDrm;
  private final MediaDrmCallback callback;

  public DefaultDrmSessionManager(UUID uuid, ExoMediaDrm<T> mediaDrm, MediaDrmCallback callback,
      HashMap<String, String> optionalKeyRequestParameters, Handler eventHandler, EventListener eventListener) {
    this.uuid = uuid;
    this.mediaDrm = mediaDrm;
    this.callback = callback;
  }

  @Override
  public boolean canAcquireSession() {
    return false;
  }
}
