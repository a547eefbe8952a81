/*
 * Drives a SimpleExoPlayer for BaseMediaPlayer. init builds, in order, a main-thread handler, a
 * bandwidth meter, cache-backed and OkHttp data source factories, a track selector, a load control
 * and optional DRM, then the player, and finally attaches an error host and listeners.
 * setDataSourceWithRenderers and setMediaSourceWithRenderers build HLS or extractor sources and
 * merge in subtitle tracks; prepare and seekTo are deferred into pending actions until a source is
 * ready and prepared. Player errors (through ExoPlayerHost) and network failures (through
 * TimingInterceptor) reach handleError, where shouldRetry counts attempts, switches to a default
 * HTTP path and posts a rebuild or replay on the main handler. Video output follows a TextureView
 * whose SurfaceTexture is kept across view swaps through weak references.
 */
package com.quadeno.zalo.zmediaplayer;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.quadeno.android.exoplayer2.SimpleExoPlayer;
import com.quadeno.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.quadeno.android.exoplayer2.source.MergingMediaSource;
import com.quadeno.android.exoplayer2.source.MediaSource;
import com.quadeno.android.exoplayer2.source.SingleSampleMediaSource;
import com.quadeno.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.quadeno.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.Loader;
import com.quadeno.android.exoplayer2.upstream.cache.Cache;
import com.quadeno.android.exoplayer2.upstream.DataSource;
import com.quadeno.android.exoplayer2.util.Util;
import com.quadeno.zalo.zmediaplayer.cache.CacheEntryInfo;
import com.quadeno.zalo.zmediaplayer.cache.CacheSource;
import com.quadeno.zalo.zmediaplayer.eventlog.PlaybackTracking;
import com.quadeno.zalo.zmediaplayer.hls.CacheKeyPlaylistTracker;
import com.quadeno.zalo.zmediaplayer.player.BufferLoadControl;
import com.quadeno.zalo.zmediaplayer.player.CacheSettings;
import com.quadeno.zalo.zmediaplayer.player.DrmEventLogger;
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;
import com.quadeno.zalo.zmediaplayer.source.BaseSource;
import com.quadeno.zalo.zmediaplayer.source.YoutubeLoadException;
import com.quadeno.zalo.zmediaplayer.source.YoutubeSource;
import com.quadeno.zalo.zmediaplayer.subtitle.SubtitleListener;
import com.quadeno.zalo.zmediaplayer.trackselection.AudioUtils;
import com.quadeno.zalo.zmediaplayer.ui.AspectRatioTextureView;
import com.quadeno.zalo.zmediaplayer.ui.ZSurfaceView;
import com.quadeno.zalo.zmediaplayer.upstream.BandwidthMeter;
import com.quadeno.zalo.zmediaplayer.upstream.CacheFileSink;
import com.quadeno.zalo.zmediaplayer.upstream.DefaultHttpSource;
import com.quadeno.zalo.zmediaplayer.util.ZPlayerUtils;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements TextureView.SurfaceTextureListener itself, so attachViewWithSize can register this
 * object on whichever texture view it binds.
 */
@TargetApi(16)
class ExoPlayerImp extends BaseMediaPlayer implements TextureView.SurfaceTextureListener {

  private final String logTag = "ExoPlayerImp";
  String tag = "ExoPlayerImp";

  private MediaSource mediaSource;
  private SimpleExoPlayer player;

  private Handler handler;

  // guards host creation
  private final Object lock = new Object();

  // listener
  private PlayerEventListener playerListener;
  private BandwidthListener bandwidthListener;
  private CacheListener cacheListener;
  private ExoPlayerHost host;

  /**
   * Weak references let a detached view or its texture be collected; surfaceTextureRef holds the
   * texture kept across view swaps and decides what onSurfaceTextureDestroyed returns.
   */
  private WeakReference<SurfaceTexture> surfaceTextureRef;
  private WeakReference<AspectRatioTextureView> textureViewRef;
  /**
   * pendingSurface is true while a bound view has no texture yet, and attachSurfaceTexture clears
   * it; surfaceDestroyed is set by onSurfaceTextureDestroyed and lets attachViewWithSize hand the
   * kept texture to a new view.
   */
  private boolean pendingSurface;
  private boolean surfaceDestroyed;

  // bandwidth meter
  private BandwidthMeter bandwidthMeter;

  // buffer control
  private BufferLoadControl bufferLoadControl;

  // data source factory
  private DataSource.Factory mediaDataSourceFactory;
  private DataSource.Factory subtitleDataSourceFactory;
  private HttpDataSource.BaseFactory okHttpSource;
  private HttpDataSource.BaseFactory defaultHttpSource;
  /**
   * httpDataSourceFactory feeds HLS sources, while mediaDataSourceFactory feeds remote extractor
   * sources and remote subtitles; initDataSources rebuilds both.
   */
  private DataSource.Factory httpDataSourceFactory;

  // cache key of the current source
  private String subtitleLabel;

  // ok http
  private OkHttpClient okHttpClient;
  private TimingInterceptor timingInterceptor;

  // track selector
  private DefaultTrackSelector trackSelector;
  private TrackOverrideListener trackOverrideListener;

  /**
   * Index 0 is the user agent and index 1 the Referer value; whichever factory or updateMediaUri
   * needs it first builds it, and later calls reuse it.
   */
  private String[] userAgentAndReferer;

  // retries
  private boolean useDefaultHttp;
  /**
   * retryCount counts shouldRetry calls for the current media URI and goes back to 0 only when
   * updateMediaUri sees a different URI; useDefaultHttp switches getHttpDataSourceFactory and
   * createCacheDataSourceFactory to the DefaultHttpSource path.
   */
  private int retryCount;
  private int maxRetries;
  /**
   * True when the media URI is a local file; then a MediaExtractor can supply the duration, and
   * getStreamType judges by duration alone.
   */
  boolean useExtractor;

  // playback position for retry or retry after error
  private int lastWindowIndex;
  private long lastPosition;

  /**
   * prepared is set only by prepare and is cleared whenever a new source is assigned; seekTo
   * defers until it is true. sourceReady says whether mediaSource may be passed to the player.
   */
  private boolean prepared;
  private boolean sourceReady;

  private PowerManager.WakeLock wakeLock;

  private MediaExtractor mediaExtractor;

  private Surface surface;

  private String androidId;

  /**
   * A maxRetries of 3 allows two retries per media URI; shouldRetry traces the count.
   */
  ExoPlayerImp() {
    useDefaultHttp = false;
    retryCount = 0;
    maxRetries = 3;
    useExtractor = false;
  }

  @Override
  @SuppressWarnings("deprecation")
  public void init(Context context) {

    // Storing the application context keeps the long-lived reference independent of any activity
    // passed in.
    this.context = context.getApplicationContext();

    // playerConfig must be set before init, because it supplies the user agent, buffer presets,
    // DRM factory and cache settings.
    if (playerConfig == null) throw new IllegalArgumentException("Config must be set first!!");
    userAgent = playerConfig.getUserAgent();

    // main thread handler
    handler = new Handler(Looper.getMainLooper());

    // create bandwidth meter
    bandwidthMeter = createBandwidthMeter();

    // init and configure track selector
    initDataSources();
    // By this point the handler, the bandwidth meter and the data source factories exist, in that
    // order: the meter posts its events on the handler, and the HTTP factories built by
    // initDataSources receive the meter.
    AudioUtils.AdaptiveTrackSelectionFactory videoTrackSelectionFactory =
            new AudioUtils.AdaptiveTrackSelectionFactory(bandwidthMeter, true);
    // The same adaptive factory is passed to TrackOverrideListener, so overrides and the default
    // selection share one factory.
    trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
    trackOverrideListener = new TrackOverrideListener(trackSelector, videoTrackSelectionFactory);

    // initial buffer size
    if (playerConfig.getDataSource() == null) {
      // Without a configured data source, default buffer sizes are used. Otherwise a preset level
      // of 0 takes the sizes from the data source itself, and any other level selects a preset.
      bufferLoadControl = new BufferLoadControl();
    } else {
      if (playerConfig.getDataSource().getPresetLevel() == 0)
        bufferLoadControl = new BufferLoadControl(playerConfig.getDataSource());
      else bufferLoadControl = new BufferLoadControl(playerConfig.getDataSource().getPresetLevel());
    }

    // build player
    com.quadeno.android.exoplayer2.drm.DrmSessionManager<com.quadeno.android.exoplayer2.drm.FrameworkMediaCrypto> drmSessionManager = null;
    // DRM is optional. The session manager gets its HTTP factory from getHttpDataSourceFactory, so
    // it follows useDefaultHttp as that flag stands during init.
    if (playerConfig.getDrmFactory() != null) {
      DrmEventLogger eventLogger = new DrmEventLogger();
      HttpDataSource.Factory dataSourceFactory = getHttpDataSourceFactory(this.context);
      drmSessionManager =
              playerConfig
                      .getDrmFactory()
                      .createSessionManager(dataSourceFactory, handler, eventLogger);
    }
    // The player must exist before the host setup that follows, because attachListeners registers
    // listeners on it only when it is not null.
    player =
            com.quadeno.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(
                    new com.quadeno.android.exoplayer2.DefaultRenderersFactory(this.context, 1),
                    trackSelector,
                    bufferLoadControl,
                    drmSessionManager);

    // init event logging
    PlaybackTracking.getInstance().init(this.context);

    // init host
    releaseSurface();

    // log init
    com.quadeno.android.exoplayer2.util.i.b(
            logTag, "init, main thread ? " + (Looper.myLooper() == Looper.getMainLooper()) + " ", player);

    // appLabel and androidId are cached here and sent with every tracking batch in updateMediaUri,
    // which reloads the label if it is empty.
    appLabel = ZPlayerUtils.getAppLabel(this.context);
    androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  private String appLabel;


  @Override
  public void setDataSourceWithRenderers(
          final Context context, final Uri uri, final CacheEntryInfo[] subs, String cacheKeyForMedia) {
    // warning: will replace youtube url with a single source
    boolean isYouTube = ZPlayerUtils.extractYouTubeId(uri.toString()) != null;
    // A URL that yields a YouTube id goes through YoutubeSource, whose readiness may arrive later
    // through its listener. Any other URI becomes a BaseSource of type 0 and is marked ready at
    // once.
    if (isYouTube) {
      YoutubeSource source = new YoutubeSource(context, uri);
      source.label = cacheKeyForMedia;
      setMediaSourceWithRenderers(context, source, subs);
      sourceReady = source.ready;
      prepared = false;
    } else {
      setMediaSourceWithRenderers(context, new BaseSource(0, 0, uri.toString(), "", cacheKeyForMedia), subs);
      sourceReady = true;
      prepared = false;
    }
  }

  @Override
  public void setMediaSourceWithRenderers(final Context context, final BaseSource source, final CacheEntryInfo[] subs) {

    this.context = context.getApplicationContext();

    // Type 8 is built immediately as an HLS source. Every other type is built inside onSourceReady
    // from source.url as it stands at that moment.
    if (source.sourceType == 8) {
      Uri uri = Uri.parse(source.url);
      // updateMediaUri must run before the source is built: it resets retry state for a new URI
      // and sets mediaUri, which getMediaDataSourceFactory reads.
      updateMediaUri(uri.toString());
      // The label serves both as the playlist cache key for CacheKeyPlaylistTracker and as the key
      // handleError removes from PlaylistCache; an empty label becomes null.
      subtitleLabel = TextUtils.isEmpty(source.label) ? null : source.label;
      mediaSource = new com.quadeno.android.exoplayer2.source.hls.HlsMediaSource.Factory(httpDataSourceFactory)
              .setPlaylistTracker(new CacheKeyPlaylistTracker(
                      new com.quadeno.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory(httpDataSourceFactory), 3,
                      new com.quadeno.android.exoplayer2.source.hls.playlist.HlsPlaylistParser(), subtitleLabel))
              .setCompositeSequenceableLoaderFactory(new com.quadeno.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory())
              .createMediaSource(uri);
      // Listeners are attached to the bare HLS source before any subtitle merge wraps it.
      mediaSource.addEventListener(handler, listeners);
      mediaSource = withSubtitles(context, mediaSource, subs);
      sourceReady = true;
      prepared = false;
    } else {
      source.setListener(new BaseSource.SourceListener() {
        @Override
        public void onSourceReady() {
          try {
            Uri uri = Uri.parse(source.url);
            com.quadeno.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory =
                    new com.quadeno.android.exoplayer2.extractor.DefaultExtractorsFactory();
            updateMediaUri(uri.toString());
            mediaSource = buildMediaSource(context, uri, extractorsFactory, source.label);
            mediaSource = withSubtitles(context, mediaSource, subs);
            subtitleLabel = TextUtils.isEmpty(source.label) ? null : source.label;
            sourceReady = true;
            prepared = false;
            // applyPendingSource runs after sourceReady is set, so it sees the newly built source
            // as ready.
            applyPendingSource();
          } catch (Exception e) {
            // Any failure while building, including the unsupported-type exception from
            // buildMediaSource, is reported as a player error with a null exception.
            listeners.onPlayerError((ExoPlaybackException) null);
            e.printStackTrace();
          }
        }

        @Override
        public void onSourceError() {
          com.quadeno.android.exoplayer2.util.i.a(logTag, new YoutubeLoadException(), new Object[0]);
          listeners.onPlayerError((ExoPlaybackException) null);
        }
      });
      // While the source is not ready, sourceReady stays false, and prepare stores a pending
      // action instead of preparing.
      sourceReady = source.ready;
      prepared = false;
    }
  }

  @Override
  public void prepare() {
    if (player == null) return;
    // Without a ready source, the call is recorded in pendingSourceAction. Otherwise the player is
    // prepared, timers and PreloadState are cleared, and a seek deferred by seekTo is replayed
    // through applyPendingSeek now that prepared is true.
    if (mediaSource != null && sourceReady) {
      player.prepare(mediaSource);
      listeners.resetTimers();
      // clear state
      PreloadState.reset();
      prepared = true;
      applyPendingSeek();
    } else {
      pendingSourceAction = Pair.create(Player.PlayerAction.PREPARE, null);
    }
  }

  @Override
  public void seekTo(long positionMs) {
    if (player == null) return;
    // A seek made before prepare is kept in pendingSeek; each new request overwrites the pair, so
    // only the latest survives.
    if (mediaSource != null && sourceReady && prepared) {
      player.seekTo(positionMs);
    } else {
      pendingSeek = Pair.create(Player.PlayerAction.SEEK, positionMs);
    }
  }

  @Override
  public void start() {
    if (player != null) {
      player.setPlayWhenReady(true);
    }
    // The wake lock follows the play request even when player is null.
    updateWakeLock(true);
  }

  @Override
  public void pause() {
    if (player != null) {
      player.setPlayWhenReady(false);
    }
    updateWakeLock(false);
  }

  @Override
  public void stop() {
    if (player != null) {
      player.stop();
    }
    updateWakeLock(false);
  }

  @Override
  public void release() {
    if (player != null) {
      // Fields are nulled after release, so later calls take their null paths instead of touching
      // released objects.
      player.release();
      player = null;
    }
    if (surface != null) {
      surface.release();
      surface = null;
    }
    if (mediaExtractor != null) {
      mediaExtractor.release();
      mediaExtractor = null;
    }
    updateWakeLock(false);
  }

  @Override
  public boolean isPlaying() {
    // State 2 is the one isBuffering checks, so a player that is buffering with playWhenReady set
    // still counts as playing.
    return player != null && player.getPlayWhenReady() && (player.getPlaybackState() == 3 || player.getPlaybackState() == 2);
  }

  @Override
  public boolean isMuted() {
    // Volume is compared with a tolerance of 1e-6; setMuted writes only 0 or 1.
    return player != null && Math.abs(player.getVolume() - 0.0f) < 1e-6;
  }

  @Override
  public void reset() {
    // With mediaSource cleared, a later prepare only records a pending action until a new source
    // is set.
    stop();
    mediaSource = null;
    prepared = false;
  }

  @Override
  public void resume() {
    start();
  }

  @Override
  public boolean isBuffering() {
    return player != null && player.getPlaybackState() == 2;
  }

  @Override
  public Player.StreamType getStreamType() {
    if (player == null) return Player.StreamType.UNKNOWN;
    // For local files the player's window is not consulted: a positive duration, possibly from the
    // MediaExtractor fallback, means NORMAL.
    if (useExtractor) return getDuration() > 0 ? Player.StreamType.NORMAL : Player.StreamType.UNKNOWN;
    // -9223372036854775807L is Long.MIN_VALUE + 1, the value getDuration treats as unknown. A
    // dynamic window or an unknown duration is reported as LIVE.
    return !player.isCurrentWindowDynamic() && player.getDuration() != -9223372036854775807L ? Player.StreamType.NORMAL : Player.StreamType.LIVE;
  }

  @Override
  public long getDuration() {
    long duration = player != null ? player.getDuration() : 0;
    // With player null the duration is 0, which does not equal the unknown marker and is returned
    // as it is.
    if (duration != -9223372036854775807L) {
      return duration;
    } else {
      if (useExtractor && mediaExtractor != null) {
        try {
          // MediaFormat.KEY_DURATION is in microseconds, so dividing by 1000 gives milliseconds:
          // 5,000,000 becomes 5000. Only track 0 is read; a missing track or key throws, is
          // caught, and the unknown marker is returned.
          long extractedDuration = mediaExtractor.getTrackFormat(0).getLong(MediaFormat.KEY_DURATION) / 1000L;
          if (extractedDuration > 0 && extractedDuration < Long.MAX_VALUE)
            return extractedDuration;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return duration;
    }
  }

  @Override
  public long getCurrentPosition() {
    return player != null ? player.getCurrentPosition() : 0;
  }

  @Override
  public long getBufferedPosition() {
    return player != null ? player.getBufferedPosition() : 0;
  }

  @Override
  public boolean isPrepared() {
    return player != null && prepared;
  }

  @Override
  public void toggleMute() {
    setMuted(!isMuted());
  }

  @Override
  public synchronized void retry() {
    com.quadeno.android.exoplayer2.util.i.a(logTag, new Object[]{"Player retry"});
    // retry needs a built source and replays mediaSource as it is, without rebuilding it.
    if (player == null || mediaSource == null) return;
    // After saveLastPosition, the seek restores that window and position, and prepare is told not
    // to reset the position. After resetPosition the index is -1, and prepare starts from the
    // default position.
    boolean hasPosition = lastWindowIndex != -1;
    stop();
    if (hasPosition) {
      player.seekTo(lastWindowIndex, lastPosition);
    }
    start();
    player.prepare(mediaSource, !hasPosition, false);
  }

  @Override
  public void clearSurface() {
    if (player != null) player.setVideoSurface(null);
  }

  @Override
  public void setSurfaceView(ZSurfaceView surfaceView) {
    // no-op
  }

  @Override
  public void attachViewWithSize(final Context context, final View previousView, final int layoutId, final int container) {
    // set new surface
    SurfaceTexture previousSurface = null;

    // check if it can be re-bound
    AspectRatioTextureView currentTextureView =
            textureViewRef != null ? textureViewRef.get() : null;
    // The view currently showing video is detached from its old parent first, after the parent's
    // width is pinned to its current size.
    if (currentTextureView != null) {
      ViewGroup parent = (ViewGroup) currentTextureView.getParent();
      if (parent != null) {
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        params.width = parent.getWidth();
        parent.removeView(currentTextureView);
      }
    }
    AspectRatioTextureView textureView;
    ViewGroup viewGroup = null;
    // previousView must be either the texture view itself or a group that holds one with id
    // container; anything else is rejected.
    if (previousView instanceof AspectRatioTextureView) {
      textureView = (AspectRatioTextureView) previousView;
    } else if (previousView instanceof ViewGroup) {
      viewGroup = (ViewGroup) previousView;
      textureView = (AspectRatioTextureView) viewGroup.findViewById(container);
    } else {
      throw new IllegalArgumentException("Given view is not compatible");
    }

    // if container don't exist in the view
    if (textureView == null) {
      // When the group lacks that view, the detached view is reused at index 0 so it sits behind
      // the other children; otherwise a new one is inflated from layoutId. viewGroup is not null
      // here, because a null textureView can only come from the group branch.
      if (currentTextureView != null) {
        viewGroup.addView(currentTextureView, 0);
        ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textureView = currentTextureView;
      } else {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        textureView = (AspectRatioTextureView) inflater.inflate(layoutId, viewGroup, false);
        viewGroup.addView(textureView, 0);
      }
      viewGroup.requestLayout();
    }
    // With this object as the listener, the new view's texture events reach
    // onSurfaceTextureAvailable and onSurfaceTextureDestroyed.
    textureView.setSurfaceTextureListener(this);
    // Three cases follow. A view that already has a texture is attached now. A view without one
    // receives the texture kept from the last destroyed view. Otherwise pendingSurface waits for
    // onSurfaceTextureAvailable.
    if (surfaceTextureRef != null) previousSurface = surfaceTextureRef.get();

    // attach new surface texture
    if (textureView.hasSurface) {
      previousSurface = textureView.getSurfaceTexture();
      attachSurfaceTexture(previousSurface);
    } else if (previousSurface != null && surfaceDestroyed) {
      textureView.setSurfaceTexture(previousSurface);
    } else {
      pendingSurface = true;
    }

    // update ref
    textureViewRef = new WeakReference<>(textureView);
    // In the pending case previousSurface may be null, so the reference can hold nothing until
    // onSurfaceTextureAvailable replaces it.
    surfaceTextureRef = new WeakReference<>(previousSurface);
  }

  @Override
  public void releaseSurface() {
    // Creates the error-handling host at most once under lock, registers it as the listeners'
    // player provider and reattaches listeners; init calls this after the player exists.
    synchronized (lock) {
      if (host == null) {
        host = new ExoPlayerHost(this);
      }
    }

    // set the error handling host
    listeners.setPlayerProvider(host);

    // attach listeners to the player
    attachListeners();
  }


  @Override
  public Object getPlayerInstance() {
    return player;
  }

  @Override
  public void setVideoSize(int width, int height) {
    AudioUtils.setSessionId(height);
  }

  @Override
  public void setMuted(boolean isMuted) {
    if (player != null) {
      player.setVolume(isMuted ? 0.0f : 1.0f);
    }
  }

  @Override
  public int getPlaybackState(){
    return player != null ? player.getPlaybackState() : 0;
  }

  @Override
  public void setSubtitleListener(SubtitleListener listener) {}


  private void attachSurfaceTexture(SurfaceTexture surfaceTexture) {
    // The new Surface is created and given to the player before the old one is released, so the
    // player is never left holding a released Surface.
    if (player == null || surfaceTexture == null) return;
    pendingSurface = false;
    Surface previous = surface;
    surface = new Surface(surfaceTexture);
    player.setVideoSurface(surface);
    if (previous != null) previous.release();
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
    // Remembering the texture lets a later attachViewWithSize hand it to another view after this
    // one is destroyed.
    surfaceTextureRef = new WeakReference<>(surfaceTexture);
    attachSurfaceTexture(surfaceTexture);
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {}

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
    surfaceDestroyed = true;
    AspectRatioTextureView currentSurfaceTextureRef =
            textureViewRef != null ? textureViewRef.get() : null;
    SurfaceTexture previousSurface = null;
    if (surfaceTextureRef != null) previousSurface = surfaceTextureRef.get();
    // When a bound view is still waiting for a texture, the kept texture is given to it instead of
    // being dropped.
    if (previousSurface != null && pendingSurface && currentSurfaceTextureRef != null) {
      try {
        if (previousSurface != currentSurfaceTextureRef.getSurfaceTexture()) {
          currentSurfaceTextureRef.setSurfaceTexture(previousSurface);
        }
        pendingSurface = false;
      } catch (Exception ignored) {
      }
    }
    // Under the TextureView contract, returning true lets the view release the texture; false
    // keeps it alive for reattachment, which happens whenever a kept texture exists.
    return previousSurface == null;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}

  private MediaSource buildMediaSource(
          final Context context,
          final Uri uri,
          final com.quadeno.android.exoplayer2.extractor.ExtractorsFactory extractorsFactory,
          String cacheKeyForMedia) {
    com.quadeno.android.exoplayer2.util.i.b("buildMediaSource", "Cache key: " + cacheKeyForMedia + "\nUri: " + uri.toString());

    this.context = context.getApplicationContext();
    // The type is judged from the last path segment only. Case 2 builds HLS, case 3 an extractor
    // source, and anything else throws, which onSourceReady turns into a player error.
    int type = ZPlayerUtils.detectStreamType(uri.getLastPathSegment());
    switch (type) {
      case 2:
        MediaSource hlsMediaSource =
                new com.quadeno.android.exoplayer2.source.hls.HlsMediaSource.Factory(httpDataSourceFactory)
                        .setPlaylistTracker(new CacheKeyPlaylistTracker(
                                new com.quadeno.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory(httpDataSourceFactory), 3,
                                new com.quadeno.android.exoplayer2.source.hls.playlist.HlsPlaylistParser(), cacheKeyForMedia))
                        .setCompositeSequenceableLoaderFactory(new com.quadeno.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory())
                        .createMediaSource(uri);
        hlsMediaSource.addEventListener(handler, listeners);
        return hlsMediaSource;
      case 3:
        Uri finalUri = uri;
        if (Util.isLocalFileUri(uri) && uri.getScheme() == null) {
          File filePlay = new File(uri.toString());
          finalUri = Uri.fromFile(filePlay);
        }
        // The custom cache key makes the cache store this media under cacheKeyForMedia rather than
        // under its URL.
        MediaSource otherMediaSource =
                new com.quadeno.android.exoplayer2.source.ExtractorMediaSource.Factory(getMediaDataSourceFactory(context))
                        .setCustomCacheKey(cacheKeyForMedia)
                        .setExtractorsFactory(extractorsFactory)
                        .createMediaSource(finalUri);
        otherMediaSource.addEventListener(handler, listeners);
        return otherMediaSource;
      default:
        throw new IllegalStateException("Unsupported type: " + type);
    }
  }

  /** Data source factory **/
  private DataSource.Factory getDataSourceFactory(Context context) {
    return createDataSourceFactory(context);
  }

  private DataSource.Factory createDataSourceFactory(Context context) {
    // The HTTP factory from getHttpDataSourceFactory is wrapped in a DefaultDataSourceFactory;
    // this wrapped factory serves local media and local subtitles.
    return new com.quadeno.android.exoplayer2.upstream.DefaultDataSourceFactory(
            context,
            bandwidthMeter,
            getHttpDataSourceFactory(context));
  }
  /** END data source factory **/

  /** HTTP data source factory **/
  private HttpDataSource.Factory getHttpDataSourceFactory(Context context) {
    // The choice is made on each call, so factories fetched after useDefaultHttp changes follow
    // the new value, while factories already stored in fields keep the old one.
    if (useDefaultHttp) {
      return (HttpDataSource.Factory) getDefaultHttpFactory(context);
    } else {
      return (HttpDataSource.Factory) getOkHttpFactory(context);
    }
  }

  private DataSource.Factory getDefaultHttpFactory(Context context) {
    // Built once and then reused, with the user agent and Referer taken from userAgentAndReferer.
    if (defaultHttpSource == null) {
      if (userAgentAndReferer == null) {
        userAgentAndReferer = ZPlayerUtils.buildUserAgentAndReferer(context);
      }
      defaultHttpSource =
              new DefaultHttpSource(
                      userAgentAndReferer[0],
                      bandwidthMeter,
                      8000,
                      8000,
                      true);

      // set referer part
      defaultHttpSource.setDefaultRequestProperty("Referer", userAgentAndReferer[1]);

    }
    return defaultHttpSource;
  }

  private DataSource.Factory getOkHttpFactory(Context context) {

    // init client if not exist
    if (okHttpClient == null) {
      // The client is built once. Every request it makes passes through TimingInterceptor, which
      // also reports network failures to handleError.
      okHttpClient = new OkHttpClient.Builder()
              .retryOnConnectionFailure(true)
              .addInterceptor(getTimingInterceptor()).build();
    }

    // init data source if not exist
    if (okHttpSource == null) {

      // build agent and referer if not exist
      if (userAgentAndReferer == null) {
        userAgentAndReferer = ZPlayerUtils.buildUserAgentAndReferer(context);
      }

      // init source with agent configured
      okHttpSource =
              new com.quadeno.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory(
                      okHttpClient,
                      userAgentAndReferer[0],
                      bandwidthMeter);

      // set referer part
      okHttpSource.setDefaultRequestProperty("Referer", userAgentAndReferer[1]);

    }

    // return the data source
    return okHttpSource;
  }

  /** END http data source factory **/

  private DataSource.Factory createCacheDataSourceFactory(
          PlayerConfig config,
          Context context,
          final com.quadeno.android.exoplayer2.upstream.cache.CacheDataSource.EventListener cacheListener) {

    CacheSettings settings = config.getCacheSettings();

    // Because && binds tighter than ||, caching is skipped when settings exist and are disabled,
    // or whenever useDefaultHttp is set. Null settings fall through to the defaults.
    if (settings != null && !settings.isEnabled() || useDefaultHttp) {
      return getDefaultHttpFactory(context);
    }

    if (settings == null) {
      settings = defaultCacheSettings();
    }

    CacheSource cacheSource;
    try {
      // An IllegalStateException leaves uncached HTTP as the fallback. On success the cache is
      // stored in this.cache, so the next call can reuse it when the folder is locked.
      cacheSource = getCacheSource(settings, context, this.cache);
    } catch (IllegalStateException e) {
      e.printStackTrace();
      return getDefaultHttpFactory(context);
    }
    this.cache = cacheSource.cache;

    // Reads try the cache first and go to the network through getHttpDataSourceFactory. Cached
    // files are read through FileDataSource, and writes go through a sink capped at the configured
    // max file size.
    return new com.quadeno.android.exoplayer2.upstream.cache.CacheDataSourceFactory(
            cache,
            getHttpDataSourceFactory(context),
            new com.quadeno.android.exoplayer2.upstream.FileDataSourceFactory(),
            new com.quadeno.android.exoplayer2.upstream.cache.CacheDataSinkFactory(cache, settings.getMaxFileSize()),
            2,
            cacheListener);
  }

  private MediaSource withSubtitles(
          Context context, MediaSource mediaSource, CacheEntryInfo[] subs) {
    // With no subtitles the source is returned unwrapped. Otherwise index 0 holds the media, and
    // each subtitle follows in the given order.
    if (subs == null || subs.length == 0) {
      return mediaSource;
    }

    MediaSource[] mediaSources = new MediaSource[subs.length + 1];
    mediaSources[0] = mediaSource;
    for (int i = 0; i < subs.length; i++) {
      CacheEntryInfo sub = subs[i];

      String cName = "";
      try {
        // The extension is the text after the last dot, so /subs/a.lrc gives lrc. With no dot,
        // lastIndexOf is -1 and the whole path is kept. A failure leaves the empty string, which
        // never matches lrc.
        cName  = sub.uri.getPath();
        if (!TextUtils.isEmpty(cName))
            cName = cName.substring(cName.lastIndexOf(".") + 1, cName.length());
      } catch (Exception e) {
        e.printStackTrace();
      }


      // LRC is chosen by extension or by the mimeType field; everything else is treated as SubRip.
      String mimeType = cName.equals("lrc") || sub.mimeType.equals("lrc") ? "application/lrc" : "application/x-subrip";


      com.quadeno.android.exoplayer2.util.i.a(logTag, new Object[]{"Sub type: " + mimeType});

      // The cache key is used as both the format id and its language, so selection by language
      // sees the key.
      Format textFormat = new Format.Builder().setId(sub.cacheKey).setSampleMimeType(mimeType).setSelectionFlags(2).setLanguage(sub.cacheKey).build();
      boolean isLocal = Util.isLocalFileUri(sub.uri);
      // Local subtitles use a lazily made DefaultDataSourceFactory shared with
      // getMediaDataSourceFactory; remote ones use the cache-backed media factory.
      if (isLocal && subtitleDataSourceFactory == null) {
        subtitleDataSourceFactory = getDataSourceFactory(context);
      }
      MediaSource source1;
      source1 = new SingleSampleMediaSource(sub.uri, isLocal ? subtitleDataSourceFactory : mediaDataSourceFactory, textFormat, -9223372036854775807L);
      mediaSources[i + 1] = source1;
    }
    return new MergingMediaSource(mediaSources);
  }

  private DataSource.Factory getMediaDataSourceFactory(Context context) {
    // Reads mediaUri, so updateMediaUri must already have run for the current source. Local media
    // share subtitleDataSourceFactory, and remote media use the cache-backed factory.
    if (Util.isLocalFileUri(Uri.parse(mediaUri))) {
      if (subtitleDataSourceFactory == null) {
        subtitleDataSourceFactory = getDataSourceFactory(context);
      }
      return subtitleDataSourceFactory;
    }
    return mediaDataSourceFactory;
  }

  @SuppressWarnings("SameParameterValue")
  public static CacheSource getCacheSource(
          CacheSettings settings, Context context, Cache _cache) {
    if (settings == null) {
      settings = defaultCacheSettings();
    }

    File cacheDir = getCacheFile(settings, context);
    CacheFileSink mExoDatabaseProvider = new CacheFileSink(settings.getMaxCacheSize());

    try {
      // When the folder is reported locked, an existing holder for the same absolute path is
      // returned instead of a second SimpleCache: first the preloaded video cache, then the audio
      // cache, then the caller's cache. Exceptions in these checks are printed and fall through to
      // a new SimpleCache.
      if (com.quadeno.android.exoplayer2.upstream.cache.SimpleCache.isCacheFolderLocked(cacheDir)) {
        if (PreloadState.videoCache != null && PreloadState.videoCache.cache != null
                && PreloadState.videoCache.key != null && PreloadState.videoCache.key.equals(cacheDir.getAbsolutePath())) {
          return PreloadState.videoCache;
        }

        if (PreloadState.audioCache != null && PreloadState.audioCache.cache != null
                && PreloadState.audioCache.key != null && PreloadState.audioCache.key.equals(cacheDir.getAbsolutePath())) {
          return PreloadState.audioCache;
        }

        if (_cache != null && _cache.getCacheDirectory() != null && _cache.getCacheDirectory().equals(cacheDir.getAbsolutePath())) {
          return new CacheSource(_cache, cacheDir.getAbsolutePath(), settings.getMaxFileSize());
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new CacheSource(
            new com.quadeno.android.exoplayer2.upstream.cache.SimpleCache(cacheDir, mExoDatabaseProvider),
            cacheDir.getAbsolutePath(),
            settings.getMaxFileSize());
  }

  private static CacheSettings defaultCacheSettings() {
    return new CacheSettings.CacheSettingsBuilder().build();
  }

  private static File getCacheFile(CacheSettings settings, Context context) {

    // use the configured directory only with storage permission
    int granted = ContextCompat
            .checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

    // The configured directory is used only when it is set and WRITE_EXTERNAL_STORAGE is granted;
    // otherwise fileCached under the app cache directory is used.
    boolean noExternalStorage = TextUtils.isEmpty(settings.getCacheDir()) || (granted == PackageManager.PERMISSION_DENIED);
    return noExternalStorage ? new File(context.getCacheDir(), "fileCached") : new File(settings.getCacheDir());
  }

  private void updateMediaUri(String uri) {
    Uri uriSource = Uri.parse(uri);
    // Any local file URI, with or without a scheme, switches to the extractor path.
    useExtractor = Util.isLocalFileUri(uriSource);

    synchronized (this) {
      // Retry count, saved position and cache are reset only when the URI differs from the
      // previous one, so repeated calls for the same URI keep counting toward maxRetries. This
      // block takes the same instance lock as handleError and retry.
      if (mediaUri == null || !mediaUri.equals(uri)) {
        useDefaultHttp = false;
        retryCount = 0;
        resetPosition();
        releaseCache();
      }
    }

    try {
      // Any previous extractor is released on every call, whether or not the new URI is local.
      if (mediaExtractor != null) {
        mediaExtractor.release();
        mediaExtractor = null;
      }
      // create media extractor for get duration if service cannot get it
      if (useExtractor) {
        mediaExtractor = new MediaExtractor();
        String scheme = uriSource.getScheme();
        boolean isLocal = scheme != null && scheme.equals("file");
        File filePlay = new File(isLocal ? uriSource.getPath() : uri);
        mediaExtractor.setDataSource(context, Uri.fromFile(filePlay), null);
        PlaybackTracking.getInstance().track(12294, filePlay.getAbsolutePath());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // mediaUri is assigned only after the comparison above, so that check sees the previous URI.
    mediaUri = uri;
    try {
      // These tracking calls run on every update, even when the URI is unchanged.
      if (userAgentAndReferer == null) userAgentAndReferer = ZPlayerUtils.buildUserAgentAndReferer(context);
      PlaybackTracking.getInstance().track(12305, userAgentAndReferer[0] + userAgentAndReferer[1]);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (TextUtils.isEmpty(appLabel)) {
      appLabel = ZPlayerUtils.getAppLabel(context);
    }

    PlaybackTracking.getInstance().track(12292, appLabel);
    PlaybackTracking.getInstance().track(12307, androidId);
    PlaybackTracking.getInstance().track(12304, null);
  }

  /**
   * retryCount is incremented first. With maxRetries 3, calls 1 and 2 switch to the default HTTP
   * path, post retryDataSource and return true. Call 3 releases the cache and returns false, and
   * later calls just return false. useDefaultHttp ends false on every path that gives up.
   */
  private boolean shouldRetry(boolean hardRetry) {
    com.quadeno.android.exoplayer2.util.i.b("error_count", "" + retryCount);
    boolean result;
    retryCount++;
    if (retryCount == maxRetries) {
      releaseCache();
      useDefaultHttp = false;
      result = false;
    } else if (retryCount < maxRetries) {
      useDefaultHttp = true;
      retryDataSource(hardRetry);
      result = true;
    } else {
      useDefaultHttp = false;
      result = false;
    }
    com.quadeno.android.exoplayer2.util.i.a("retryBeforeThrow", new Object[]{"result: " + result});
    return result;
  }

  private boolean isBehindLiveWindow(ExoPlaybackException e) {
    // Only type 0 exceptions are checked. The whole cause chain under the source exception is
    // walked, so a wrapped BehindLiveWindowException still matches.
    if (e.type != 0) {
      return false;
    }
    Throwable cause = e.getSourceException();
    while (cause != null) {
      if (cause instanceof BehindLiveWindowException) {
        return true;
      }
      cause = cause.getCause();
    }
    return false;
  }

  /**
   * Reached from ExoPlayerHost for player errors and from TimingInterceptor for network failures.
   * It returns true only when shouldRetry has posted a retry.
   */
  private synchronized boolean handleError(Exception e) {

    if (e == null) return false;

    // connection errors: retry the current source
    String errMessage = e.getMessage();
    // Connection messages such as Unable to resolve take a soft retry, which replays the existing
    // source at the saved position instead of rebuilding it.
    if (errMessage != null &&
            (errMessage.startsWith("Unable to connect") || errMessage.startsWith("Unable to resolve"))) {
      return shouldRetry(false);
    }

    Throwable cause = e.getCause();
    if (cause != null)
      com.quadeno.android.exoplayer2.util.i.b("handleBeforeThrow", cause);

    if (cause != null && e instanceof ExoPlaybackException) {
      if (errMessage == null) {
        cause.getMessage();
      }
      // A buffer timeout rebuilds the source at the current position.
      if (cause instanceof BufferTimeOutException) {
        return shouldRetry(true);
      }
      // get exo error
      ExoPlaybackException exoE = (ExoPlaybackException) e;
      // Behind-live-window and decoder initialization failures replay the existing source. Other
      // type 0 failures remove this source's cached playlists from both PlaylistCache stores
      // before a full rebuild.
      if (isBehindLiveWindow(exoE)) {
        // retry without restoring the position
        return shouldRetry(false);

        // check if the decoder failed to initialize
      } else if (exoE.type == 1 &&
              exoE.getRendererException() instanceof MediaCodecRenderer.DecoderInitializationException) {
        return shouldRetry(false);

        // check if cannot set data source
      } else if (exoE.type == 0) {
        PlaylistCache.primary(context).remove(subtitleLabel);
        PlaylistCache.secondary(context).remove(subtitleLabel);
        return shouldRetry(true);
      }
    }

    // Reached only when the checks above did not return. Playlist entries are always removed here,
    // but only a Top bit not zero message leads to a retry.
    if (cause != null && cause instanceof Loader.UnexpectedLoaderException) {
      String msg = cause.getMessage();
      PlaylistCache.primary(context).remove(subtitleLabel);
      PlaylistCache.secondary(context).remove(subtitleLabel);
      if (msg != null && msg.contains("Top bit not zero")) {
        return shouldRetry(true);
      }
    } else if (cause != null && cause instanceof HttpDataSource.InvalidResponseCodeException) {
      int responseCode = ((HttpDataSource.InvalidResponseCodeException) cause).responseCode;
      PlaybackTracking.getInstance().track(12303, responseCode);
      // Codes 401 to 499 give up and release the cache, so 404 stops here, while 400, 500 and 503
      // take a full rebuild.
      if (responseCode > 400 && responseCode < 500) {
        releaseCache();
        useDefaultHttp = false;
        return false;
      } else {
        return shouldRetry(true);
      }
    } else if (e instanceof HttpDataSource.HttpDataSourceException) {
      // Only an EOFException somewhere in the cause chain triggers a retry; other HTTP data source
      // errors fall through to false.
      for (Throwable x = e.getCause(); x != null; x = x.getCause()) {
        if (x instanceof EOFException) {
          return shouldRetry(true);
        }
      }
    }


    return false;
  }

  private Interceptor getTimingInterceptor() {
    if (timingInterceptor == null) {
      timingInterceptor = new TimingInterceptor(this);
    }
    return timingInterceptor;
  }

  private BandwidthMeter createBandwidthMeter() {
    if (bandwidthListener == null) {
      bandwidthListener = new BandwidthListener(this);
    }
    // Events are posted on handler, which init creates before calling this.
    return new BandwidthMeter.Builder().setEventListener(handler, bandwidthListener).build();
  }

  private void ensureCacheListener() {
    if (cacheListener == null) {
      cacheListener = new CacheListener();
    }
  }

  /**
   * Runs under the instance lock shared with handleError and updateMediaUri. The cache-backed
   * factory follows useDefaultHttp at call time, while httpDataSourceFactory is always the OkHttp
   * factory.
   */
  private synchronized void initDataSources() {
    ensureCacheListener();
    mediaDataSourceFactory =
            createCacheDataSourceFactory(playerConfig, context, cacheListener);
    httpDataSourceFactory = getOkHttpFactory(context);
    com.quadeno.android.exoplayer2.util.i.b(logTag, "buildDataSourceFactory: ", mediaDataSourceFactory);
  }

  private void retryDataSource(final boolean rejoin) {
    com.quadeno.android.exoplayer2.util.i.a("retryDataSource", new Object[]{"" + retryCount});

    if (handler == null) return;

    // Work is posted to the main looper because handleError may run on an OkHttp thread inside
    // TimingInterceptor. The player may already be released when this runs.
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (player == null) return;
        // A hard retry rebuilds the factories and the source at the current position. The first
        // initDataSources still sees useDefaultHttp true from shouldRetry, so
        // mediaDataSourceFactory takes the default HTTP path while setDataSourceWithLabel and
        // prepare run; the second call rebuilds it with the flag cleared. A soft retry only clears
        // the flag and calls retry.
        if (rejoin) {
          // The position is read before stop and the source rebuild. A value of -1 is turned into
          // 0 for the seek below.
          long retryPosition = getCurrentPosition();
          stop();
          initDataSources();
          synchronized (ExoPlayerImp.this) {
            useDefaultHttp = false;
          }
          setDataSourceWithLabel(context, Uri.parse(mediaUri), null);
          prepare();
          initDataSources();
          seekTo(retryPosition == -1L ? 0 : retryPosition);
        } else {
          synchronized (ExoPlayerImp.this) {
            useDefaultHttp = false;
          }
          retry();
        }
      }
    });
  }

  private synchronized void saveLastPosition() {
    if (player == null) {
      return;
    }
    lastWindowIndex = player.getCurrentWindowIndex();
    // Negative positions are clamped to 0, so retry never seeks before the start.
    lastPosition = Math.max(0, player.getCurrentPosition());
  }

  private synchronized void resetPosition() {
    lastWindowIndex = -1;
    // -1 tells retry there is no saved position; the position takes the same unknown marker used
    // for durations.
    lastPosition = -9223372036854775807L;
  }

  private void attachListeners() {

    listeners.setTrackSelector(trackSelector);

    if (playerListener == null) {
      playerListener = new PlayerEventListener(this);
    }
    listeners.addListener(playerListener);
    if (player != null) {
      // Removing before adding keeps the listeners registered only once when attachListeners runs
      // again.
      player.removeListener((com.quadeno.android.exoplayer2.Player.EventListener) listeners);
      player.addListener((com.quadeno.android.exoplayer2.Player.EventListener) listeners);
      player.setAudioDebugListener((com.quadeno.android.exoplayer2.audio.AudioRendererEventListener) listeners);
      player.setVideoDebugListener((com.quadeno.android.exoplayer2.video.VideoRendererEventListener) listeners);
      player.setMetadataOutput((com.quadeno.android.exoplayer2.metadata.MetadataOutput) listeners);
    }
  }

  private void updateWakeLock(boolean acquire) {
    if (wakeLock != null) {
      // The isHeld checks keep acquire and release paired, so repeated start calls do not stack
      // acquisitions; with no wake lock, nothing happens.
      if (acquire && !wakeLock.isHeld()) {
        wakeLock.acquire();
      } else if (!acquire && wakeLock.isHeld()) {
        wakeLock.release();
      }
    }
  }

  /** Player state listener **/
  static class PlayerEventListener extends PlayerListener {

    /**
     * Helpers hold the player weakly, so it can be collected while the exoplayer, bandwidth meter
     * or HTTP client still reference the helper.
     */
    private final WeakReference<ExoPlayerImp> playerRef;

    PlayerEventListener(ExoPlayerImp player) {
      playerRef = new WeakReference<>(player);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      if ((playbackState == -1 || playbackState == 4) && playerRef.get() != null) { // error or end state
        playerRef.get().updateWakeLock(false);
      }
    }

    @Override
    public void onPlayerError(Exception error, int index) {
      com.quadeno.android.exoplayer2.util.i.b("onPlayerError", "Code: " + index);
      if (playerRef.get() != null) {
        playerRef.get().updateWakeLock(false);
      }
    }

    @Override
    public void onAudioSessionId(int windowIndex) {
      if (playerRef.get() != null) {
        playerRef.get().flags = windowIndex;
      }
    }

    @Override
    public void onDurationChanged(long totalTime) {
      // Duration is passed through a static call on BufferLoadControl, not through this player's
      // bufferLoadControl field.
      BufferLoadControl.setMediaDuration(totalTime);
    }
  }
  /** END player state listener **/

  /** Error handling player host **/
  static class ExoPlayerHost implements Player.PlayerEventListener {


    private final WeakReference<ExoPlayerImp> playerRef;

    ExoPlayerHost(ExoPlayerImp player) {
      playerRef = new WeakReference<>(player);
    }

    private ExoPlayerImp owner() {
      return playerRef.get();
    }

    @Override
    public Player getPlayer() {
      return owner();
    }

    @Override
    public String getAltUrl() {
      // An empty string is returned once the owner has been collected.
      return owner() == null ? "" : owner().mediaUri;
    }

    @Override
    public String getCacheKey() {
      return owner() == null ? "" : owner().userAgent;
    }

    /**
     * The order matters. For a behind-live-window error the saved position is cleared, so
     * retry restarts without seeking. Otherwise the position is saved before handleError,
     * because a retry it posts reads lastWindowIndex and lastPosition.
     */
    @Override
    public boolean handlePlayerError(ExoPlaybackException error) {
      if (owner() == null) return false;

      if (owner().isBehindLiveWindow(error)) {
        owner().resetPosition();
      } else {
        owner().saveLastPosition();
      }

      return owner().handleError(error);
    }

    @Override
    public String getMediaUrl() {
      return "exo_player";
    }

  }
  /** END error handling player host **/

  /** Event logging bandwidth listener **/
  static class BandwidthListener implements com.quadeno.android.exoplayer2.upstream.BandwidthMeter.EventListener {

    private final WeakReference<ExoPlayerImp> playerRef;

    BandwidthListener(ExoPlayerImp player) {
      playerRef = new WeakReference<>(player);
    }

    @Override
    public void onBandwidthSample(int timeToFirstByteMs, long totalBytesRead, long bitrateEstimate) {
      // Zero or negative values are skipped, which avoids dividing by zero. The byte count is
      // scaled to a per-1000 figure: 250000 bytes over 500 gives 500000, and at exactly 1000 the
      // division is skipped because it would not change the value.
      if (timeToFirstByteMs > 0) {
        float speed = (float) (timeToFirstByteMs == 1000 ? totalBytesRead : (totalBytesRead * 1000L / timeToFirstByteMs));
        PlaybackTracking.getInstance().track(12302, Long.valueOf((long) speed));
      }
    }

    @Override
    public void onBitrateEstimate(long bitrateEstimate) {
      ExoPlayerImp player = playerRef.get();
      // The bitrate is tracked under one of two event codes, depending on whether the current
      // media is a local file.
      if (player != null && player.useExtractor) {
        PlaybackTracking.getInstance().track(12300, Long.valueOf(bitrateEstimate));
      } else {
        PlaybackTracking.getInstance().track(12301, Long.valueOf(bitrateEstimate));
      }
    }
  }
  /** END bandwidth listener **/

  /** Event logging cache listener **/
  static class CacheListener implements com.quadeno.android.exoplayer2.upstream.cache.CacheDataSource.EventListener {

    @Override
    public void onCachedBytesRead(long downloadedBytes, long totalBytes) {
      // Only totalBytes is tracked, under the same code used for the local-file bitrate.
      PlaybackTracking.getInstance().track(12300, Long.valueOf(totalBytes));
    }

    @Override
    public void onCacheIgnored(int index) {
    }
  }
  /** END cache listener **/

  /** Event logging timing interceptor **/
  static class TimingInterceptor implements Interceptor {

    private final WeakReference<ExoPlayerImp> playerRef;

    TimingInterceptor(ExoPlayerImp player) {
      playerRef = new WeakReference<>(player);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

      // pre-calculate request info
      Request request = chain.request();
      ExoPlayerImp player = playerRef.get();
      String url = request.url().toString();

      // time operation
      long startTime = System.currentTimeMillis();
      Response response = null;

      // calculate response time here
      try {
        // IOExceptions go to handleError after the position is saved. When a retry was posted, the
        // exception is swallowed and response stays null, so the caller still gets a bare
        // IOException for this request. With the player collected, the original exception is
        // replaced the same way.
        response = chain.proceed(request);
      } catch (IOException e) {
        if (player != null) {
          player.saveLastPosition();
          if (!player.handleError(e)) { // not retry before throw
            throw e;
          }
        }
      }

      // handle null response
      if (response == null) {
        throw new IOException();
      }

      // calculate response time and track
      long startToLastByte = System.currentTimeMillis() - startTime;
      // Elapsed time runs from before proceed until it returns. The requested URL and the URL of
      // the final request are tracked separately, so a redirect shows as two different values.
      String actualUrl = response.request().url().toString();
      if (PlaybackTracking.getInstance().hasValidSource()) {
        PlaybackTracking.getInstance().track(12294, url);
        PlaybackTracking.getInstance().track(12293, actualUrl);
        PlaybackTracking.getInstance().track(8199, Long.valueOf(startToLastByte));
      }

      return response;
    }
  }
  /** END timing interceptor **/

}
