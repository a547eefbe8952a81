/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.quadeno.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ExoPlaybackException;

public interface Player {
  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;
  int DISCONTINUITY_REASON_SEEK = 1;

  interface EventListener {
    void onTimelineChanged(Timeline timeline, Object manifest, int reason);
    void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
    void onLoadingChanged(boolean isLoading);
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    void onRepeatModeChanged(int repeatMode);
    void onShuffleModeEnabledChanged(boolean shuffleModeEnabled);
    void onPlayerError(ExoPlaybackException error);
    void onPositionDiscontinuity(int reason);
    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    void onSeekProcessed();
  }
}
