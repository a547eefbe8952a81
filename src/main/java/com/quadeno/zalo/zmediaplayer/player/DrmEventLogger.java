/*
 * Receives the DRM session manager's key and error callbacks and hands each to i.a or i.c under
 * the fixed tag DRMCallback, passing the exception along for errors.
 */
package com.quadeno.zalo.zmediaplayer.player;

import com.quadeno.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.quadeno.android.exoplayer2.util.i;

public class DrmEventLogger implements DefaultDrmSessionManager.EventListener {

    private final String tag;

    public DrmEventLogger() {
        this.tag = "DRMCallback";
    }

    @Override
    public void onDrmKeysLoaded() {
        i.a(tag, new Object[]{"onDrmKeysLoaded"});
    }

    @Override
    public void onDrmSessionManagerError(final Exception error) {
        i.c(tag, "onDrmSessionManagerError", error);
    }

    @Override
    public void onDrmKeysRestored() {
        i.a(tag, new Object[]{"onDrmKeysRestored"});
    }

    @Override
    public void onDrmKeysRemoved() {
        i.a(tag, new Object[]{"onDrmKeysRemoved"});
    }
}
