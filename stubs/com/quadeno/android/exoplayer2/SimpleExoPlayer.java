/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.TextureView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.quadeno.android.exoplayer2.audio.AudioRendererEventListener;
import com.quadeno.android.exoplayer2.metadata.MetadataOutput;
import com.quadeno.android.exoplayer2.source.MediaSource;
import com.quadeno.android.exoplayer2.trackselection.TrackSelectionArray;
import com.quadeno.android.exoplayer2.trackselection.TrackSelector;
import com.quadeno.android.exoplayer2.video.VideoListener;
import com.quadeno.android.exoplayer2.video.VideoRendererEventListener;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player that renders nothing: it prepares the source it is given (loading its head through the source's data
 * sources), then reports the states a real player goes through - buffering, ready, ended, or an error from the
 * source - with the duration and video size the source holds, and keeps a playback clock.
 */
public class SimpleExoPlayer implements Player {
  private static final long TIME_UNSET = -9223372036854775807L;

  private final Renderer[] renderers;
  private final TrackSelector trackSelector;
  private final LoadControl loadControl;
  /**
   * Load results and end checks are posted to the main looper whatever thread built the player;
   * ExoPlayer delivers events on the creating thread's looper when it has one.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
  private final CopyOnWriteArraySet<VideoListener> videoListeners = new CopyOnWriteArraySet<>();
  private VideoRendererEventListener videoDebugListener;
  private AudioRendererEventListener audioDebugListener;
  private MetadataOutput metadataOutput;

  private MediaSource mediaSource;
  private int generation;
  private int playbackState = STATE_IDLE;
  private boolean playWhenReady;
  private float volume = 1f;
  private long durationMs = TIME_UNSET;
  private boolean dynamic;
  private long basePositionMs;
  private long baseRealtimeMs;
  private Object surface;
  private boolean firstFrameRendered;
  private Format videoFormat;
  private final Runnable endCheck = this::checkEnded;

  SimpleExoPlayer(RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
    this.renderers = renderersFactory.createRenderers();
    this.trackSelector = trackSelector;
    this.loadControl = loadControl;
  }

  public void addListener(Player.EventListener listener) {
    listeners.add(listener);
  }

  public void removeListener(Player.EventListener listener) {
    listeners.remove(listener);
  }

  public void addVideoListener(VideoListener listener) {
    videoListeners.add(listener);
  }

  public void removeVideoListener(VideoListener listener) {
    videoListeners.remove(listener);
  }

  public void setVideoDebugListener(VideoRendererEventListener listener) {
    videoDebugListener = listener;
  }

  /**
   * The audio debug listener and metadata output are only stored and never called, unlike
   * ExoPlayer, which forwards renderer events and metadata to them.
   */
  public void setAudioDebugListener(AudioRendererEventListener listener) {
    audioDebugListener = listener;
  }

  public void setMetadataOutput(MetadataOutput output) {
    metadataOutput = output;
  }

  public void prepare(MediaSource mediaSource) {
    prepare(mediaSource, true, true);
  }

  public void prepare(final MediaSource source, boolean resetPosition, boolean resetState) {
    if (resetPosition) basePositionMs = 0;
    if (resetState && mediaSource != null && mediaSource != source) mediaSource.releaseSource();
    mediaSource = source;
    final int token = ++generation;
    loadControl.onPrepared();
    setState(STATE_BUFFERING);
    for (Player.EventListener l : listeners) l.onLoadingChanged(true);
    Thread loader = new Thread(() -> {
      try {
        final MediaSource.SourceInfo info = source.prepareSourceBlocking();
        handler.post(() -> onPrepared(token, info));
      } catch (final IOException e) {
        handler.post(() -> onError(token, e));
      } catch (final RuntimeException e) {
        handler.post(() -> onError(token, new IOException(e)));
      }
    }, "SimpleExoPlayer:Loader");
    loader.start();
  }

  private void onPrepared(int token, MediaSource.SourceInfo info) {
    if (token != generation) return;
    durationMs = info == null ? TIME_UNSET : info.durationMs;
    dynamic = info != null && info.dynamic;
    videoFormat = info == null ? null : info.videoFormat;
    Timeline timeline = new Timeline(durationMs, dynamic);
    for (Player.EventListener l : listeners) l.onTimelineChanged(timeline, null, 0);
    TrackGroupArray[] groups = new TrackGroupArray[renderers.length];
    int[] types = new int[renderers.length];
    for (int r = 0; r < renderers.length; r++) {
      types[r] = renderers[r].getTrackType();
      groups[r] = types[r] == 2 && videoFormat != null ? new TrackGroupArray(new TrackGroup(videoFormat)) : TrackGroupArray.EMPTY;
    }
    TrackSelectionArray selections = trackSelector.selectTracks(types, groups);
    loadControl.onTracksSelected(renderers, groups[0], selections);
    for (Player.EventListener l : listeners) l.onTracksChanged(groups[0], selections);
    if (videoFormat != null) {
      if (videoDebugListener != null) {
        videoDebugListener.onVideoInputFormatChanged(videoFormat);
        videoDebugListener.onVideoSizeChanged(videoFormat.width, videoFormat.height, 0, 1f);
      }
      for (VideoListener l : videoListeners) l.onVideoSizeChanged(videoFormat.width, videoFormat.height, 0, 1f);
    }
    for (Player.EventListener l : listeners) l.onLoadingChanged(false);
    baseRealtimeMs = SystemClock.elapsedRealtime();
    setState(STATE_READY);
    maybeRenderFirstFrame();
    scheduleEnd();
  }

  private void onError(int token, IOException e) {
    if (token != generation) return;
    setState(STATE_IDLE);
    ExoPlaybackException error = ExoPlaybackException.createForSource(e);
    for (Player.EventListener l : listeners) l.onPlayerError(error);
  }

  private void maybeRenderFirstFrame() {
    if (firstFrameRendered || surface == null || videoFormat == null || playbackState != STATE_READY) return;
    firstFrameRendered = true;
    if (videoDebugListener != null) videoDebugListener.onRenderedFirstFrame(surface instanceof Surface ? (Surface) surface : null);
    for (VideoListener l : videoListeners) l.onRenderedFirstFrame();
  }

  private boolean isAdvancing() {
    return playWhenReady && playbackState == STATE_READY;
  }

  private void scheduleEnd() {
    handler.removeCallbacks(endCheck);
    if (isAdvancing() && durationMs != TIME_UNSET) {
      handler.postDelayed(endCheck, Math.max(0, durationMs - getCurrentPosition()));
    }
  }

  private void checkEnded() {
    if (isAdvancing() && durationMs != TIME_UNSET && getCurrentPosition() >= durationMs) {
      basePositionMs = durationMs;
      baseRealtimeMs = SystemClock.elapsedRealtime();
      setState(STATE_ENDED);
    } else {
      scheduleEnd();
    }
  }

  private void setState(int state) {
    if (isAdvancing()) basePositionMs = getCurrentPosition();
    baseRealtimeMs = SystemClock.elapsedRealtime();
    playbackState = state;
    for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, playbackState);
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) return;
    if (isAdvancing()) basePositionMs = getCurrentPosition();
    baseRealtimeMs = SystemClock.elapsedRealtime();
    this.playWhenReady = playWhenReady;
    for (Player.EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, playbackState);
    scheduleEnd();
  }

  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  public int getPlaybackState() {
    return playbackState;
  }

  public void seekTo(long positionMs) {
    seekTo(0, positionMs);
  }

  /**
   * The window index is ignored and no exception is thrown for a bad one, whereas ExoPlayer throws
   * IllegalSeekPositionException for an index outside the timeline.
   */
  public void seekTo(int windowIndex, long positionMs) {
    basePositionMs = durationMs == TIME_UNSET ? Math.max(0, positionMs) : Math.max(0, Math.min(positionMs, durationMs));
    baseRealtimeMs = SystemClock.elapsedRealtime();
    for (Player.EventListener l : listeners) l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
    if (playbackState == STATE_ENDED && basePositionMs < durationMs) setState(STATE_READY);
    for (Player.EventListener l : listeners) l.onSeekProcessed();
    scheduleEnd();
  }

  public void stop() {
    generation++;
    handler.removeCallbacks(endCheck);
    if (playbackState != STATE_IDLE) setState(STATE_IDLE);
  }

  public void release() {
    stop();
    if (mediaSource != null) mediaSource.releaseSource();
    mediaSource = null;
    listeners.clear();
    videoListeners.clear();
  }

  public long getCurrentPosition() {
    long position = basePositionMs + (isAdvancing() ? SystemClock.elapsedRealtime() - baseRealtimeMs : 0);
    return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
  }

  public long getDuration() {
    return durationMs;
  }

  /**
   * Once ready or ended, the whole known duration counts as buffered, though only the head of the
   * source was loaded.
   */
  public long getBufferedPosition() {
    return playbackState == STATE_READY || playbackState == STATE_ENDED ? (durationMs == TIME_UNSET ? getCurrentPosition() : durationMs) : getCurrentPosition();
  }

  public int getCurrentWindowIndex() {
    return 0;
  }

  public boolean isCurrentWindowDynamic() {
    return dynamic;
  }

  /**
   * The volume is only stored and read back; ExoPlayer applies it to its audio renderers.
   */
  public void setVolume(float volume) {
    this.volume = volume;
  }

  public float getVolume() {
    return volume;
  }

  /**
   * Setting a surface fires the first-frame callbacks if the player is already ready with a video
   * format, yet nothing is drawn to it.
   */
  public void setVideoSurface(Surface surface) {
    this.surface = surface;
    maybeRenderFirstFrame();
  }

  public void setVideoSurfaceView(SurfaceView surfaceView) {
    this.surface = surfaceView;
    maybeRenderFirstFrame();
  }

  public void setVideoTextureView(TextureView textureView) {
    this.surface = textureView;
    maybeRenderFirstFrame();
  }

  public Format getVideoFormat() {
    return videoFormat;
  }
}
