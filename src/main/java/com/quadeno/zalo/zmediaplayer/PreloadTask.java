/*
 * Caches part of one media item in the background and reports the outcome to a PreloadHost. run
 * registers the current thread with the host and drops it to the lowest priority. It then sends
 * items marked complete through an HLS download and all other items through a byte-range cache
 * fill; a null item does nothing. Both paths use the video cache for request type 2 and the audio
 * cache otherwise. They report 1 on success and -1 when the request is missing or an unexpected
 * exception occurs. On an IOException or an interruption they report 1 only if some bytes were
 * already cached, storing that count in item.size. cleanup then clears the host's thread and the
 * interrupt flag.
 */
package com.quadeno.zalo.zmediaplayer;

import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.quadeno.android.exoplayer2.upstream.cache.Cache;
import com.quadeno.android.exoplayer2.upstream.DataSource;
import com.quadeno.zalo.zmediaplayer.cache.CacheMetadata;
import com.quadeno.zalo.zmediaplayer.cache.CacheSource;

import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;

/**
 * Download video len device
 */
class PreloadTask implements Runnable {

    private PreloadHost host;

    PreloadTask(PreloadHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        // The interrupt checks below read the thread back through the host, so it must be set
        // before any work starts.
        host.setThread(Thread.currentThread());
        Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
        CacheMetadata item = host.getItem();
        // A null item returns without a result or cleanup, so the host keeps this thread as its
        // current one.
        if(item != null) {
            if(item.complete) {
                preloadWithCache(item);
            } else {
                downloadItem(item);
            }
        }
    }

    private void preloadWithCache(CacheMetadata item) {
        long cachedSize = 0;

        try {
            if (host.getThread().isInterrupted()) {
                throw new InterruptedException();
            }

            PreloadManager request = host.getRequest();
            if (request == null) {
                host.onPreloadResult(-1);
                return;
            }
            String url = TextUtils.isEmpty(item.etag) ? item.key : item.etag;

            CacheSource cacheInfo = request.type == 2 ?
                    PreloadState.videoCache : PreloadState.audioCache;
            Cache cache = cacheInfo.cache;
            DataSource.Factory dataSourceFactory = request.getUpstreamFactory(cache);

            // Integer.MAX_VALUE is passed on unchanged, a positive size is used as is, and zero or
            // a negative size falls back to request.defaultPreloadBytes; for example, size 0
            // downloads defaultPreloadBytes.
            long preloadSize = (item.size == Integer.MAX_VALUE
                    ) ? Integer.MAX_VALUE : (item.size > 0 ?
                    item.size : request.defaultPreloadBytes);

            com.quadeno.android.exoplayer2.util.i.a("PreloadManager", new Object[]{
                    request.type == 2 ? "Video: " + PreloadState.videoCache.key :
                    "Audio: " + PreloadState.audioCache.key});
            com.quadeno.android.exoplayer2.offline.DownloaderConstructorHelper downloader =
                    new com.quadeno.android.exoplayer2.offline.DownloaderConstructorHelper(cache, dataSourceFactory);
            com.quadeno.android.exoplayer2.source.hls.offline.HlsDownloader hlsDownloader =
                    new com.quadeno.android.exoplayer2.source.hls.offline.HlsDownloader(Uri.parse(url),
                    Collections.singletonList(new com.quadeno.android.exoplayer2.source.hls.playlist.RenditionKey(0, 0)),
                    downloader, item.url);
            try {
                hlsDownloader.download(preloadSize);
            } finally {
                // The byte count is read in finally even when download throws, so the catch below
                // can keep a partial preload.
                cachedSize = hlsDownloader.getDownloadedBytes();
            }

            host.onPreloadResult(1);

        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
            // With cachedSize still 0, as after an interrupt before the download starts, no result
            // is reported at all.
            if(cachedSize > 0) {
                item.size = cachedSize;
                com.quadeno.android.exoplayer2.util.i.a("PreloadManager", new Object[]{"IOException! file save: "+item.size});
                host.onPreloadResult(1);
            }

        } catch (Exception e) {
            host.onPreloadResult(-1);
            e.printStackTrace();
        } finally {
            cleanup();
        }
    }

    private void downloadItem(CacheMetadata item) {
        com.quadeno.android.exoplayer2.upstream.cache.CacheUtil.CachingCounters cacheProgress = null;
        try {
            if (host.getThread().isInterrupted()) {
                throw new InterruptedException();
            }

            PreloadManager request = host.getRequest();
            if (request == null) {
                host.onPreloadResult(-1);
                return;
            }
            String url = TextUtils.isEmpty(item.etag) ? item.key : item.etag;
            // Unlike the HLS path, Integer.MAX_VALUE maps to -1 here, ExoPlayer's unset length,
            // which means read to the end.
            long preloadSize = (item.size == Integer.MAX_VALUE) ? -1L : (item.size > 0 ? item.size : request.defaultPreloadBytes);

            // A separate request reads only the Content-Length header and is disconnected before
            // any caching starts.
            URLConnection connection = new URL(url).openConnection();
            String lengthString;
            try {
                connection.connect();

                lengthString = connection.getHeaderField("content-length");
            } finally {
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            }
            try {
                // The total file length is kept in item.lastAccess; a missing or non-numeric
                // header leaves its previous value.
                item.lastAccess = Long.parseLong(lengthString);
            } catch (Exception ignored) {

            }


            // item.url fills the DataSpec key slot. For request types other than 1 with
            // preloadSize of at least 1024000, the head range shrinks by 409600: 2048000 becomes
            // 1638400, so the head plus the video tail below add up to preloadSize. A length of -1
            // and smaller sizes pass through unchanged.
            com.quadeno.android.exoplayer2.upstream.DataSpec dataSpec = new com.quadeno.android.exoplayer2.upstream.DataSpec(Uri.parse(url), 0L, ((request.type != 1 && preloadSize >= 1024000L) ? preloadSize - 409600 : preloadSize), item.url, 0);
            CacheSource cacheInfo = request.type == 2 ?
                    PreloadState.videoCache : PreloadState.audioCache;
            Cache cache = cacheInfo.cache;

            com.quadeno.android.exoplayer2.util.i.a("PreloadManager", new Object[]{
                    request.type == 2 ? "Video: " + PreloadState.videoCache.key :
                    "Audio: " + PreloadState.audioCache.key});

            com.quadeno.android.exoplayer2.upstream.cache.CacheDataSource cacheDataSource = request.getDataSource(cache);
            cacheProgress = new com.quadeno.android.exoplayer2.upstream.cache.CacheUtil.CachingCounters();
            com.quadeno.android.exoplayer2.upstream.cache.CacheUtil.getCached(dataSpec, cache, cacheProgress);

            // Compares the cached bytes of the requested range with the header length. They match
            // when the range covers the whole file and all of it is already cached.
            if(cacheProgress.alreadyCachedBytes == item.lastAccess) {
                com.quadeno.android.exoplayer2.util.i.a("PreloadManager", new Object[]{"Already cache, fully downloaded"});
                item.size = cacheProgress.totalCachedBytes();
                host.onPreloadResult(1);
                return;
            }

            // New counters keep the fill's totals from mixing with the check's.
            cacheProgress = new com.quadeno.android.exoplayer2.upstream.cache.CacheUtil.CachingCounters();
            com.quadeno.android.exoplayer2.upstream.cache.CacheUtil.cache(dataSpec, cache, cacheDataSource, new byte[131072], null, -1000, cacheProgress, null, false);

            item.size = cacheProgress.totalCachedBytes();

            // video: also cache the last 409600 bytes of the file
            if(request.type == 2) {
                    try {
                        cacheProgress = new com.quadeno.android.exoplayer2.upstream.cache.CacheUtil.CachingCounters();
                        // The start is item.lastAccess - 409600, so it depends on the length
                        // header read above; for a 5000000-byte file the tail runs from 4590400 to
                        // the end.
                        com.quadeno.android.exoplayer2.upstream.cache.CacheUtil.cache(new com.quadeno.android.exoplayer2.upstream.DataSpec(Uri.parse(url), item.lastAccess - 409600, 409600, item.url, 0), cache, cacheDataSource, new byte[131072], null, -1000, cacheProgress, null,true);
                        item.size += cacheProgress.totalCachedBytes();
                    } catch (EOFException e) {
                        // An EOFException drops only the tail; item.size keeps the head's count
                        // and success is still reported.
                        e.printStackTrace();
                    }
            }

            host.onPreloadResult(1);

        } catch (InterruptedException | IOException e) {
            e.printStackTrace();
            if(cacheProgress != null && cacheProgress.totalCachedBytes() > 0) {
                item.size = cacheProgress.totalCachedBytes();
                com.quadeno.android.exoplayer2.util.i.a("PreloadManager", new Object[]{"IOException! file save: "+item.size});
                host.onPreloadResult(1);
            }

        } catch (Exception e) {
            host.onPreloadResult(-1);
            e.printStackTrace();
        } finally {
            cleanup();
        }
    }

    private void cleanup() {
        if (host != null) {
            host.setThread(null);
            // Clears the current thread's interrupt flag, so a later run on the same thread does
            // not start out interrupted.
            Thread.interrupted();
        }
    }

    /**
     * Implemented by PreloadController, which forwards onPreloadResult to its PreloadManager.
     */
    interface PreloadHost {

        Thread getThread();

        void setThread(Thread thread);

        void onPreloadResult(int state);

        CacheMetadata getItem();

        PreloadManager getRequest();

    }
}
