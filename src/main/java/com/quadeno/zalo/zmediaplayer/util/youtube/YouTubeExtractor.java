package com.quadeno.zalo.zmediaplayer.util.youtube;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.quadeno.zalo.zmediaplayer.util.ZPlayerUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets the playable streams of a YouTube video: it asks the video-info endpoint of the host for
 * the video id, reads the stream map (itag and url of each stream, or the HLS url of a live
 * stream) and hands the streams, keyed by itag, to onStreams on the main thread. A failed request
 * or an answer without streams goes to onError.
 */
public abstract class YouTubeExtractor {

    /** The YouTube host asked for video info; a setting, so that tests can point it elsewhere. */
    public static String host = "https://www.youtube.com";

    /** itags by quality 1 (small) to 4 (1080p), best first within each. */
    private static final int[][] ITAGS_BY_QUALITY = {
            {36, 17, 5},
            {18, 43},
            {22, 45},
            {37, 46}
    };

    private final Handler handler;
    private final OkHttpClient client = new OkHttpClient();

    public YouTubeExtractor(Context context) {
        this.handler = new Handler(Looper.getMainLooper());
    }

    protected abstract void onStreams(SparseArray<YouTubeStream> sources, VideoInfo videoInfo);

    protected abstract void onResult(YouTubeExtractionResult result);

    protected abstract void onError();

    /**
     * @param url a youtube.com/watch?v= or youtu.be/ link
     * @param includeWebm whether WebM streams are kept
     * @param includeLive whether a live (HLS) stream is kept
     */
    public void extract(final String url, final boolean includeWebm, final boolean includeLive) {
        final String videoId = ZPlayerUtils.extractYouTubeId(url);
        if (videoId == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onError();
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SparseArray<YouTubeStream> streams;
                try {
                    streams = requestStreams(videoId, includeWebm, includeLive);
                } catch (IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onError();
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (streams.size() == 0) {
                            onError();
                        } else {
                            onStreams(streams, new VideoInfo());
                        }
                    }
                });
            }
        }, "YouTubeExtractor").start();
    }

    private SparseArray<YouTubeStream> requestStreams(String videoId, boolean includeWebm, boolean includeLive)
            throws IOException {
        Request request = new Request.Builder()
                .url(host + "/get_video_info?video_id=" + Uri.encode(videoId) + "&el=detailpage")
                .build();
        String body;
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new YouTubeExtractionException("Video info answered " + response.code());
            }
            body = response.body().string();
        }
        Uri info = Uri.parse("?" + body);
        SparseArray<YouTubeStream> streams = new SparseArray<>();
        String live = info.getQueryParameter("hlsvp");
        if (live != null && includeLive) {
            streams.put(93, new YouTubeStream(live, new YouTubeStream.Format(93, "m3u8", 360, true)));
        }
        String map = info.getQueryParameter("url_encoded_fmt_stream_map");
        if (map != null) {
            for (String entry : map.split(",")) {
                Uri stream = Uri.parse("?" + entry);
                String itag = stream.getQueryParameter("itag");
                String streamUrl = stream.getQueryParameter("url");
                String type = stream.getQueryParameter("type");
                if (itag == null || streamUrl == null) {
                    continue;
                }
                boolean webm = type != null && type.contains("webm");
                if (webm && !includeWebm) {
                    continue;
                }
                int tag = Integer.parseInt(itag);
                streams.put(tag, new YouTubeStream(streamUrl,
                        new YouTubeStream.Format(tag, webm ? "webm" : "mp4", heightOf(tag), false)));
            }
        }
        return streams;
    }

    private static int heightOf(int itag) {
        switch (itag) {
            case 37:
            case 46:
                return 1080;
            case 22:
            case 45:
                return 720;
            case 18:
            case 43:
                return 360;
            default:
                return 144;
        }
    }

    /**
     * The live stream if there is one, else the best stream at or below the quality (1 to 4),
     * else the lowest quality above it.
     */
    public static YouTubeStream selectStream(int quality, SparseArray<YouTubeStream> sources) {
        if (sources == null || sources.size() == 0) {
            return null;
        }
        if (sources.get(93) != null) {
            return sources.get(93);
        }
        int q = Math.max(1, Math.min(quality, ITAGS_BY_QUALITY.length));
        for (int level = q; level >= 1; level--) {
            for (int itag : ITAGS_BY_QUALITY[level - 1]) {
                if (sources.get(itag) != null) {
                    return sources.get(itag);
                }
            }
        }
        for (int level = q + 1; level <= ITAGS_BY_QUALITY.length; level++) {
            for (int itag : ITAGS_BY_QUALITY[level - 1]) {
                if (sources.get(itag) != null) {
                    return sources.get(itag);
                }
            }
        }
        return sources.valueAt(0);
    }

    /** Quality 4 to 1 takes the first to fourth uri of the result, falling back to lower ones. */
    public static Uri selectUri(int quality, YouTubeExtractionResult result) {
        if (result == null) {
            return null;
        }
        Uri[] byQuality = {result.getFourthUri(), result.getThirdUri(), result.getSecondUri(), result.getFirstUri()};
        int q = Math.max(1, Math.min(quality, 4));
        for (int level = q; level >= 1; level--) {
            if (byQuality[level - 1] != null) {
                return byQuality[level - 1];
            }
        }
        return null;
    }
}
