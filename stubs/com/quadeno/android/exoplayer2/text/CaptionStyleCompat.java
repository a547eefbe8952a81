/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.text;

public final class CaptionStyleCompat {
  public static final CaptionStyleCompat DEFAULT = new CaptionStyleCompat(0xFFFFFFFF, 0xFF000000, 0, 0, 0xFFFFFFFF, null);
  public final int foregroundColor;
  public final int backgroundColor;
  public final int windowColor;
  public final int edgeType;
  public final int edgeColor;
  public final android.graphics.Typeface typeface;

  public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType, int edgeColor,
      android.graphics.Typeface typeface) {
    this.foregroundColor = foregroundColor;
    this.backgroundColor = backgroundColor;
    this.windowColor = windowColor;
    this.edgeType = edgeType;
    this.edgeColor = edgeColor;
    this.typeface = typeface;
  }
}
