/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public final class FixedTrackSelection implements TrackSelection {
  private final TrackGroup group;
  private final int[] tracks;

  public FixedTrackSelection(TrackGroup group, int... tracks) {
    this.group = group;
    this.tracks = tracks;
  }

  @Override public TrackGroup getTrackGroup() { return group; }
  @Override public int length() { return tracks.length; }
  @Override public Format getFormat(int index) { return group.getFormat(tracks[index]); }

  @Override
  public int indexOf(int indexInTrackGroup) {
    for (int k = 0; k < tracks.length; k++) if (tracks[k] == indexInTrackGroup) return k;
    return -1;
  }
}
