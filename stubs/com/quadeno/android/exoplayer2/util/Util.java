/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.util;

import android.net.Uri;
import android.os.Build;
import java.util.Locale;

/** The Util members the player calls that the served ExoPlayer 2.14.2 no longer has, beside those it has. */
public final class Util {
  public static final int SDK_INT = Build.VERSION.SDK_INT;

  private Util() {}

  public static boolean isLocalFileUri(Uri uri) {
    return com.google.android.exoplayer2.util.Util.isLocalFileUri(uri);
  }

  public static String toLowerInvariant(String text) {
    return text == null ? null : text.toLowerCase(Locale.US);
  }

  /** Default buffer size per track type: video 2000 x 64 KB, audio 54 x 64 KB, text and other 2 x 64 KB. */
  public static int getDefaultBufferSize(int trackType) {
    switch (trackType) {
      case 0: return 36438016;
      case 1: return 3538944;
      case 2: return 13107200;
      default: return 131072;
    }
  }
}
