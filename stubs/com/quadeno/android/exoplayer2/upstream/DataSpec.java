/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream;

import android.net.Uri;

public final class DataSpec {
  public static final int FLAG_ALLOW_GZIP = 1;
  public final Uri uri;
  public final long absoluteStreamPosition;
  public final long position;
  public final long length;
  public final String key;
  public final int flags;

  public DataSpec(Uri uri) {
    this(uri, 0, -1, null, 0);
  }

  public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
    this(uri, absoluteStreamPosition, length, key, 0);
  }

  public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key, int flags) {
    // Only the position is checked; ExoPlayer also rejects a length that is neither positive nor
    // -1.
    if (absoluteStreamPosition < 0) throw new IllegalArgumentException("position < 0: " + absoluteStreamPosition);
    this.uri = uri;
    this.absoluteStreamPosition = absoluteStreamPosition;
    this.position = absoluteStreamPosition;
    this.length = length;
    this.key = key;
    this.flags = flags;
  }

  public DataSpec subrange(long offset) {
    return new DataSpec(uri, absoluteStreamPosition + offset, length == -1 ? -1 : length - offset, key, flags);
  }
}
