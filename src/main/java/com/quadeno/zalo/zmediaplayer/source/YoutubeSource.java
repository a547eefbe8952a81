/*
 * Turns a YouTube Uri into a direct stream url through YouTubeExtractor and reports the outcome
 * through the inherited listener. The constructor marks the source not ready and starts extraction
 * at once. One of three extractor callbacks then sets url, ready and sometimes sourceType, and
 * notifies any listener attached so far.
 */
package com.quadeno.zalo.zmediaplayer.source;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.quadeno.android.exoplayer2.util.i;
import com.quadeno.zalo.zmediaplayer.util.ZPlayerUtils;
import com.quadeno.zalo.zmediaplayer.util.youtube.VideoInfo;
import com.quadeno.zalo.zmediaplayer.util.youtube.YouTubeExtractionResult;
import com.quadeno.zalo.zmediaplayer.util.youtube.YouTubeExtractor;
import com.quadeno.zalo.zmediaplayer.util.youtube.YouTubeStream;

public class YoutubeSource extends BaseSource {

    private Uri uri;

    public YoutubeSource(Context context, Uri uri) {
        // default quality
        this(context, 4, uri);
    }

    public YoutubeSource(Context context, int quality, Uri uri) {
        this(context, quality, uri, null);
    }

    public YoutubeSource(Context context, int quality, Uri uri, String label) {
        // source type 2: youtube
        super(2, quality, null, "", label);
        this.uri = uri;
        // The base constructor set ready to true; it is reset here so a listener attached before
        // extraction finishes is not told the source is ready while url is still null.
        this.ready = false;
        // Extraction starts during construction, so a callback may run before setListener is
        // called; setListener then replays onSourceReady if ready was set.
        load(context);
    }

    private void load(Context context) {
        YouTubeExtractor extractor = new YouTubeExtractor(context) {
            @Override
            protected void onStreams(SparseArray<YouTubeStream> sources, VideoInfo videoInfo) {
                // Only fills the title while it is still empty, and every constructor here passes
                // an empty title.
                if (TextUtils.isEmpty(YoutubeSource.this.title)) {
                    YoutubeSource.this.title = videoInfo.getTitle();
                }
                // A null stream list skips selection and still marks the source ready, leaving url
                // as it was.
                if (sources != null) {
                    // Picks one stream for the requested quality; a null pick reports an error and
                    // leaves ready false.
                    YouTubeStream selectedSource = YouTubeExtractor.selectStream(quality, sources);
                    if (selectedSource != null) {
                        url = selectedSource.getUrl();
                        if (selectedSource.getFormat() != null && selectedSource.getFormat().isLive()) {
                            // live streams are played as source type 8
                            sourceType = 8;
                        }
                        i.a("YoutubeSource", new Object[]{"----------------SELECTED VIDEO----------------"});
                        i.a("YoutubeSource", new Object[]{selectedSource.toString()});
                    } else {
                        ready = false;
                        if (listener != null) {
                            listener.onSourceError();
                        }
                        return;
                    }
                }
                ready = true;
                if (listener != null) {
                    listener.onSourceReady();
                }
            }

            @Override
            protected void onResult(YouTubeExtractionResult result) {
                // Picks a uri for the requested quality from the extraction result; a null pick
                // reports an error instead of readiness.
                Uri source = YouTubeExtractor.selectUri(quality, result);
                if (source != null) {
                    url = source.toString();
                    ready = true;
                    if (listener != null) {
                        listener.onSourceReady();
                    }
                } else {
                    ready = false;
                    if (listener != null) {
                        listener.onSourceError();
                    }
                }
            }

            @Override
            protected void onError() {
                ready = false;
                if (listener != null) {
                    listener.onSourceError();
                }
            }
        };

        extractor.extract(uri.toString(), true, true);
    }

    /**
     * True when a YouTube video id can be extracted from the url.
     */
    public static boolean isYoutubeUrl(String url) {
        return ZPlayerUtils.extractYouTubeId(url) != null;
    }
}
