/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.util;

import android.util.Log;

/** The player's logging helper (kept under its short name: it has no public counterpart). */
public final class i {
  private i() {}

  private static String join(Object[] parts) {
    StringBuilder sb = new StringBuilder();
    if (parts != null) for (Object p : parts) sb.append(p).append(' ');
    return sb.toString().trim();
  }

  public static void a(Object[] parts) { Log.d("ZPlayer", join(parts)); }
  public static void a(String tag, Object[] parts) { Log.d(tag, join(parts)); }
  public static void a(String tag, String message) { Log.d(tag, message); }
  public static void a(String tag, Throwable t, Object[] parts) { Log.w(tag, join(parts), t); }
  public static void b(String tag, Object message) { Log.i(tag, String.valueOf(message)); }
  public static void b(String tag, String message, Object extra) { Log.i(tag, message + extra); }
  public static void c(String tag, String message) { Log.e(tag, message); }
  public static void c(String tag, String message, Throwable t) { Log.e(tag, message, t); }
}
