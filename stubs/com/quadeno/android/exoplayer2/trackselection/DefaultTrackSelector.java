/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import com.google.android.exoplayer2.source.TrackGroupArray;

/** Picks the overridden tracks of a renderer, else the first track of its first group. */
public class DefaultTrackSelector extends MappingTrackSelector {
  private final TrackSelection.Factory trackSelectionFactory;
  private Parameters parameters = new Parameters(new SparseBooleanArray(), new SparseArray<>());

  public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    this.trackSelectionFactory = trackSelectionFactory;
  }

  public ParametersBuilder buildUponParameters() {
    return new ParametersBuilder(parameters);
  }

  public void setParameters(Parameters parameters) {
    this.parameters = parameters;
  }

  public Parameters getParameters() {
    return parameters;
  }

  @Override
  protected TrackSelection select(int rendererIndex, TrackGroupArray groups) {
    if (parameters.rendererDisabledFlags.get(rendererIndex) || groups.length == 0) return null;
    SelectionOverride override = parameters.overrides.get(rendererIndex);
    if (override != null && override.groupIndex < groups.length) {
      return trackSelectionFactory.createTrackSelection(groups.get(override.groupIndex), override.tracks);
    }
    return trackSelectionFactory.createTrackSelection(groups.get(0), 0);
  }

  public static final class Parameters {
    final SparseBooleanArray rendererDisabledFlags;
    final SparseArray<SelectionOverride> overrides;

    Parameters(SparseBooleanArray rendererDisabledFlags, SparseArray<SelectionOverride> overrides) {
      this.rendererDisabledFlags = rendererDisabledFlags;
      this.overrides = overrides;
    }

    public boolean getRendererDisabled(int rendererIndex) {
      return rendererDisabledFlags.get(rendererIndex);
    }

    public SelectionOverride getSelectionOverride(int rendererIndex) {
      return overrides.get(rendererIndex);
    }
  }

  public static final class ParametersBuilder {
    private final SparseBooleanArray rendererDisabledFlags;
    private final SparseArray<SelectionOverride> overrides;

    ParametersBuilder(Parameters initial) {
      rendererDisabledFlags = initial.rendererDisabledFlags.clone();
      overrides = initial.overrides.clone();
    }

    public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
      rendererDisabledFlags.put(rendererIndex, disabled);
      return this;
    }

    /**
     * The groups argument is ignored, and one override is kept per renderer. ExoPlayer instead
     * keys overrides by renderer and track group array, so an override applies only while the
     * renderer sees those same groups.
     */
    public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
      overrides.put(rendererIndex, override);
      return this;
    }

    public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
      overrides.remove(rendererIndex);
      return this;
    }

    public Parameters build() {
      return new Parameters(rendererDisabledFlags.clone(), overrides.clone());
    }
  }

  public static final class SelectionOverride {
    public final int groupIndex;
    public final int[] tracks;
    public final int length;

    public SelectionOverride(int groupIndex, int... tracks) {
      this.groupIndex = groupIndex;
      this.tracks = tracks;
      this.length = tracks.length;
    }

    public boolean containsTrack(int track) {
      for (int t : tracks) if (t == track) return true;
      return false;
    }
  }
}
