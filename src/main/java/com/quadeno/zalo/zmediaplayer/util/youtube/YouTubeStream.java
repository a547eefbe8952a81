/*
 * Immutable pair of a stream URL and its Format, as YouTubeExtractor builds them. The live HLS
 * stream gets itag 93, "m3u8" and height 360. Other streams are "mp4" or "webm" with a height
 * taken from their itag.
 */
package com.quadeno.zalo.zmediaplayer.util.youtube;

/**
 * One stream of a YouTube video: its url and its format (itag, container, height, live).
 */
public class YouTubeStream {

    private final String url;
    private final Format format;

    public YouTubeStream(String url, Format format) {
        this.url = url;
        this.format = format;
    }

    public String getUrl() {
        return url;
    }

    public Format getFormat() {
        return format;
    }

    @Override
    public String toString() {
        // The full stream URL is included, so logged values carry it.
        return "YouTubeStream{" + format + ", url=" + url + "}";
    }

    public static class Format {
        private final int itag;
        private final String ext;
        /**
         * Height in pixels from YouTubeExtractor.heightOf; itags it does not list get 144.
         */
        private final int height;
        /**
         * True only for the HLS live stream.
         */
        private final boolean live;

        public Format(int itag, String ext, int height, boolean live) {
            this.itag = itag;
            this.ext = ext;
            this.height = height;
            this.live = live;
        }

        public int getItag() {
            return itag;
        }

        public String getExt() {
            return ext;
        }

        public int getHeight() {
            return height;
        }

        public boolean isLive() {
            return live;
        }

        @Override
        public String toString() {
            return "itag=" + itag + ", ext=" + ext + ", height=" + height + ", live=" + live;
        }
    }
}
