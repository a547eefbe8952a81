/*
 * Holds a playable media source's url, type, quality and label, and tells a listener when the
 * source is ready or has failed. setListener fires onSourceReady at once if the source is already
 * ready, so a listener attached late still hears about readiness.
 */
package com.quadeno.zalo.zmediaplayer.source;

import android.text.TextUtils;

public class BaseSource {
    public String url = null;
    public String fallbackUrl = null;
    public int sourceType = 0;
    public String label = null;
    public int quality = 0;
    public boolean ready = false;
    public String title = "";
    protected SourceListener listener = null;

    public BaseSource(int sourceType, int quality, String url, String title, String label) {
        this.sourceType = sourceType;
        this.quality = quality;
        this.url = url;
        this.title = title;
        this.ready = true;
        this.fallbackUrl = null;
        this.label = TextUtils.isEmpty(label) ? null : label;
    }

    public void setListener(SourceListener listener) {
        this.listener = listener;
        if (this.listener != null && this.ready) {
            this.listener.onSourceReady();
        }
    }

    public interface SourceListener {
        void onSourceReady();
        void onSourceError();
    }
}
