/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {
  interface Factory {
    TrackSelection createTrackSelection(TrackGroup group, int... tracks);
  }

  TrackGroup getTrackGroup();
  int length();
  Format getFormat(int index);
  int indexOf(int indexInTrackGroup);
}
