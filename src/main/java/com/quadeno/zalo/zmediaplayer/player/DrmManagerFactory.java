package com.quadeno.zalo.zmediaplayer.player;

import android.os.Handler;
import android.text.TextUtils;

import com.quadeno.android.exoplayer2.ParserException;
import com.quadeno.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.quadeno.android.exoplayer2.drm.d;
import com.quadeno.android.exoplayer2.drm.h;
import com.quadeno.android.exoplayer2.drm.i;
import com.quadeno.android.exoplayer2.drm.j;
import com.quadeno.android.exoplayer2.upstream.HttpDataSource;
import com.quadeno.android.exoplayer2.util.aa;

import java.util.UUID;

public class DrmManagerFactory {
    private String drmScheme;
    private String licenseUrl;
    private String[] requestHeaders;

    /**
     * The three scheme names map to fixed UUIDs. Any other text must be a UUID string, and a
     * malformed one becomes a ParserException.
     */
    private UUID parseDrmUuid(String drmScheme) throws ParserException {
        switch (aa.d(drmScheme)) {
            case "widevine":
                return com.quadeno.android.exoplayer2.b_2.e;
            case "playready":
                return com.quadeno.android.exoplayer2.b_2.f;
            case "cenc":
                return com.quadeno.android.exoplayer2.b_2.d;
            default:
                try {
                    return UUID.fromString(drmScheme);
                } catch (RuntimeException e) {
                    throw new ParserException("Unsupported drm type: " + drmScheme);
                }
        }
    }

    /**
     * Returns null if aa.a is below 18, if drmScheme is empty, or if building fails for any
     * reason. Callers must handle null.
     */
    public d<h> createSessionManager(HttpDataSource.b_2 dataSourceFactory, Handler handler, DefaultDrmSessionManager.a_2 defaultDrmSessionMgrEventListener){
        if(aa.a >= 18 && !TextUtils.isEmpty(drmScheme)){
            try {
                j drmCallback = new j(licenseUrl, dataSourceFactory);
                if(requestHeaders != null) {
                    // headers are stored as name/value pairs
                    for (int i = 0; i < requestHeaders.length - 1; i += 2) {
                        drmCallback.a(requestHeaders[i], requestHeaders[i + 1]);
                    }
                }

                // Parsing happens after the callback is built, so an unknown scheme lands in the
                // catch below and yields null.
                UUID drmSchemeUuid = parseDrmUuid(drmScheme);
                return new DefaultDrmSessionManager<>(
                        drmSchemeUuid,
                        i.a(drmSchemeUuid),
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
