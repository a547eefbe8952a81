/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.source.hls.offline;

import android.net.Uri;
import com.quadeno.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.quadeno.android.exoplayer2.source.hls.playlist.RenditionKey;
import com.quadeno.android.exoplayer2.upstream.DataSpec;
import com.quadeno.android.exoplayer2.upstream.cache.CacheDataSource;
import java.io.IOException;
import java.util.List;

/** Caches an HLS playlist and the segments it names, up to a byte budget. */
public final class HlsDownloader {
  private final Uri playlistUri;
  private final DownloaderConstructorHelper helper;
  private final String cacheKey;
  private volatile long downloadedBytes;

  /**
   * The rendition keys are dropped, whereas ExoPlayer's HlsDownloader uses them to choose which
   * renditions of a master playlist to download.
   */
  public HlsDownloader(Uri playlistUri, List<RenditionKey> keys, DownloaderConstructorHelper helper, String cacheKey) {
    this.playlistUri = playlistUri;
    this.helper = helper;
    this.cacheKey = cacheKey;
  }

  public void download(long maxBytes) throws IOException, InterruptedException {
    byte[] playlist = cacheWhole(playlistUri, cacheKey, maxBytes);
    for (String line : new String(playlist, "UTF-8").split("\\r?\\n")) {
      if (line.isEmpty() || line.startsWith("#")) continue;
      if (downloadedBytes >= maxBytes) break;
      cacheWhole(resolve(playlistUri, line), null, maxBytes - downloadedBytes);
    }
  }

  private static Uri resolve(Uri base, String ref) {
    return Uri.parse(java.net.URI.create(base.toString()).resolve(ref).toString());
  }

  private byte[] cacheWhole(Uri uri, String key, long budget) throws IOException {
    CacheDataSource source = helper.buildCacheDataSource(false);
    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
    try {
      source.open(new DataSpec(uri, 0, -1, key));
      byte[] buffer = new byte[16384];
      int read;
      while ((read = source.read(buffer, 0, buffer.length)) != -1) {
        out.write(buffer, 0, read);
        downloadedBytes += read;
      }
    } finally {
      source.close();
    }
    return out.toByteArray();
  }

  public long getDownloadedBytes() {
    return downloadedBytes;
  }
}
