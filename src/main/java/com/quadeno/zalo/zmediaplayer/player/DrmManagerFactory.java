/*
 * Builds a DRM session manager from a scheme name, a license URL and optional request headers. The
 * scheme is resolved to a UUID, an HTTP license callback is configured, and both go into
 * DefaultDrmSessionManager.
 */
package com.quadeno.zalo.zmediaplayer.player;

import android.os.Handler;
import android.text.TextUtils;

import com.google.android.exoplayer2.ParserException;
import com.quadeno.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.quadeno.android.exoplayer2.drm.DrmSessionManager;
import com.quadeno.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.quadeno.android.exoplayer2.drm.FrameworkMediaDrm;
import com.quadeno.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.quadeno.android.exoplayer2.upstream.HttpDataSource;
import com.quadeno.android.exoplayer2.util.Util;

import java.util.UUID;

public class DrmManagerFactory {
    private String drmScheme;
    private String licenseUrl;
    private String[] requestHeaders;

    private UUID parseDrmUuid(String drmScheme) throws ParserException {
        // Names are matched case-insensitively, and cenc maps to the ClearKey UUID. Anything else
        // must be a UUID string; parse failures are rethrown as ParserException.
        switch (Util.toLowerInvariant(drmScheme)) {
            case "widevine":
                return com.google.android.exoplayer2.C.WIDEVINE_UUID;
            case "playready":
                return com.google.android.exoplayer2.C.PLAYREADY_UUID;
            case "cenc":
                return com.google.android.exoplayer2.C.CLEARKEY_UUID;
            default:
                try {
                    return UUID.fromString(drmScheme);
                } catch (RuntimeException e) {
                    throw new ParserException("Unsupported drm type: " + drmScheme);
                }
        }
    }

    public DrmSessionManager<FrameworkMediaCrypto> createSessionManager(HttpDataSource.Factory dataSourceFactory, Handler handler, DefaultDrmSessionManager.EventListener defaultDrmSessionMgrEventListener){
        // Returns null below API 18, when no scheme is set, or when any step throws, so callers
        // must handle a null manager.
        if(Util.SDK_INT >= 18 && !TextUtils.isEmpty(drmScheme)){
            try {
                HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(licenseUrl, dataSourceFactory);
                if(requestHeaders != null) {
                    // headers are stored as name/value pairs
                    for (int i = 0; i < requestHeaders.length - 1; i += 2) {
                        drmCallback.setKeyRequestProperty(requestHeaders[i], requestHeaders[i + 1]);
                    }
                }

                UUID drmSchemeUuid = parseDrmUuid(drmScheme);
                // The resolved UUID is used both for the manager and for the FrameworkMediaDrm it
                // wraps; events go to the listener through the given handler.
                return new DefaultDrmSessionManager<>(
                        drmSchemeUuid,
                        FrameworkMediaDrm.newInstance(drmSchemeUuid),
                        drmCallback,
                        null,
                        handler,
                        defaultDrmSessionMgrEventListener);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return null;
    }
}
