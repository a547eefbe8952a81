/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;

public interface Cache {
  /** The cache folder's path. */
  String getCacheDirectory();
  /** Contiguous cached bytes of the resource from position, up to length (-1: no limit). */
  long getCachedLength(String key, long position, long length);
  File startFile(String key, long position) throws IOException;
  void commitFile(File file) throws IOException;
  File getSpanFile(String key, long position);
  void removeResource(String key);
  long getCacheSpace();
}
