/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream.cache;

import java.io.File;

public interface CacheEvictor {
  /** Called after a file is committed, with every span of the cache, oldest first. */
  void onCacheUpdated(Cache cache, File[] spansOldestFirst, long totalBytes);
}
