/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

/** Reads the duration (mvhd) and the first video track's size (tkhd, hdlr "vide") from the head of an MP4 file. */
final class Mp4Header {
  long durationMs = -9223372036854775807L;
  int width = -1;
  int height = -1;

  static Mp4Header parse(byte[] data) {
    Mp4Header header = new Mp4Header();
    header.walk(data, 0, data.length);
    return header;
  }

  private static long u32(byte[] d, int p) {
    return ((d[p] & 0xFFL) << 24) | ((d[p + 1] & 0xFFL) << 16) | ((d[p + 2] & 0xFFL) << 8) | (d[p + 3] & 0xFFL);
  }

  private int pendingWidth = -1;
  private int pendingHeight = -1;

  private void walk(byte[] d, int from, int to) {
    int p = from;
    while (p + 8 <= to) {
      long size = u32(d, p);
      String type = new String(d, p + 4, 4, java.nio.charset.StandardCharsets.US_ASCII);
      if (size < 8 || p + size > to) size = to - p;
      int body = p + 8;
      int end = (int) (p + size);
      switch (type) {
        case "moov":
        case "mdia":
          walk(d, body, end);
          break;
        case "trak":
          pendingWidth = -1;
          pendingHeight = -1;
          walk(d, body, end);
          break;
        case "mvhd":
          if (body + 20 <= end) {
            int version = d[body];
            long timescale = version == 1 ? u32(d, body + 20) : u32(d, body + 12);
            long duration = version == 1 ? (u32(d, body + 24) << 32 | u32(d, body + 28)) : u32(d, body + 16);
            if (timescale > 0) durationMs = duration * 1000 / timescale;
          }
          break;
        case "tkhd":
          if (end - 8 >= body) {
            pendingWidth = (int) (u32(d, end - 8) >> 16);
            pendingHeight = (int) (u32(d, end - 4) >> 16);
          }
          break;
        case "hdlr":
          if (body + 12 <= end && "vide".equals(new String(d, body + 8, 4, java.nio.charset.StandardCharsets.US_ASCII))
              && width == -1 && pendingWidth > 0) {
            width = pendingWidth;
            height = pendingHeight;
          }
          break;
        default:
          break;
      }
      p = end;
    }
  }

  Format videoFormat(String id) {
    if (width <= 0) return null;
    return new Format.Builder().setId(id).setSampleMimeType("video/avc").setWidth(width).setHeight(height).build();
  }
}
