/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2;

/** A single window / single period timeline of a known or unknown duration. */
public class Timeline {
  final long durationMs;
  final boolean dynamic;

  public Timeline(long durationMs, boolean dynamic) {
    this.durationMs = durationMs;
    this.dynamic = dynamic;
  }

  public boolean isEmpty() {
    return false;
  }

  public int getWindowCount() {
    return 1;
  }

  public int getPeriodCount() {
    return 1;
  }

  public Period getPeriod(int periodIndex, Period period) {
    period.durationMs = durationMs;
    return period;
  }

  public Window getWindow(int windowIndex, Window window) {
    window.durationMs = durationMs;
    window.isSeekable = !dynamic;
    window.isDynamic = dynamic;
    return window;
  }

  public static final class Period {
    long durationMs;

    public long getDurationMs() {
      return durationMs;
    }
  }

  public static final class Window {
    long durationMs;
    public boolean isSeekable;
    public boolean isDynamic;

    public long getDurationMs() {
      return durationMs;
    }
  }
}
