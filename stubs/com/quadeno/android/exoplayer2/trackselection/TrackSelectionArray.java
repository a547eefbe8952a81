/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
  public final int length;
  private final TrackSelection[] trackSelections;

  public TrackSelectionArray(TrackSelection... trackSelections) {
    this.trackSelections = trackSelections;
    this.length = trackSelections.length;
  }

  public TrackSelection get(int index) {
    return index < trackSelections.length ? trackSelections[index] : null;
  }
}
