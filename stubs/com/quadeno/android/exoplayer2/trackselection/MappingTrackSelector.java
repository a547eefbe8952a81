/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector extends TrackSelector {
  private MappedTrackInfo currentMappedTrackInfo;

  public final MappedTrackInfo getCurrentMappedTrackInfo() {
    return currentMappedTrackInfo;
  }

  @Override
  public TrackSelectionArray selectTracks(int[] rendererTrackTypes, TrackGroupArray[] groupsPerRenderer) {
    currentMappedTrackInfo = new MappedTrackInfo(groupsPerRenderer);
    TrackSelection[] selections = new TrackSelection[groupsPerRenderer.length];
    for (int r = 0; r < groupsPerRenderer.length; r++) {
      selections[r] = select(r, groupsPerRenderer[r]);
    }
    return new TrackSelectionArray(selections);
  }

  protected abstract TrackSelection select(int rendererIndex, TrackGroupArray groups);

  public static final class MappedTrackInfo {
    public final int length;
    private final TrackGroupArray[] trackGroups;

    MappedTrackInfo(TrackGroupArray[] trackGroups) {
      this.trackGroups = trackGroups;
      this.length = trackGroups.length;
    }

    public TrackGroupArray getTrackGroups(int rendererIndex) {
      return trackGroups[rendererIndex];
    }

    public TrackGroupArray getUnassociatedTrackGroups() {
      return TrackGroupArray.EMPTY;
    }

    /**
     * This always returns 0 (ExoPlayer's ADAPTIVE_NOT_SUPPORTED), whatever the tracks are.
     */
    public int getAdaptiveSupport(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks) {
      return 0;
    }

    /**
     * Every track reports 4, ExoPlayer's FORMAT_HANDLED, where ExoPlayer reports what each
     * renderer's capabilities allow.
     */
    public int getTrackFormatSupport(int rendererIndex, int groupIndex, int trackIndex) {
      return 4;
    }
  }
}
