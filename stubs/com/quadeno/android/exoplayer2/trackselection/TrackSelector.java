/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class TrackSelector {
  /** Selects tracks for each renderer track type from the groups the source exposes. */
  public abstract TrackSelectionArray selectTracks(int[] rendererTrackTypes, TrackGroupArray[] groupsPerRenderer);
}
