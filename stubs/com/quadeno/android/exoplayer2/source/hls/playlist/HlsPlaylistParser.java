/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.source.hls.playlist;

/** Sums the #EXTINF durations of a media playlist; a playlist without #EXT-X-ENDLIST is live. */
public final class HlsPlaylistParser {
  public long[] parseDurationAndLive(String playlist) {
    double seconds = 0;
    boolean ended = false;
    for (String line : playlist.split("\\r?\\n")) {
      if (line.startsWith("#EXTINF:")) {
        String value = line.substring(8);
        int comma = value.indexOf(',');
        seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
      } else if (line.startsWith("#EXT-X-ENDLIST")) {
        ended = true;
      }
    }
    return new long[] {(long) (seconds * 1000), ended ? 0 : 1};
  }
}
