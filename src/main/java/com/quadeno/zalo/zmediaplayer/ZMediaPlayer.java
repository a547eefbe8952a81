/*
 * Drives an android.media.MediaPlayer behind the player interface and tracks two states:
 * playbackState, what the native player has reached, and targetState, what the caller last asked
 * for. Setting a source only attaches a listener. When the source reports ready, initPlayer builds
 * a fresh MediaPlayer and starts asynchronous preparation, and the pending actions are applied.
 * onPrepared then replays a deferred seek and starts playback if it was requested. Surface
 * callbacks attach or detach the display and can start playback, and losing the surface releases
 * the player. Subtitles are downloaded with OkHttp, parsed, and matched against the playback
 * position every 200 ms on a Handler.
 */
package com.quadeno.zalo.zmediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.quadeno.android.exoplayer2.util.i;
import com.quadeno.zalo.zmediaplayer.cache.CacheEntryInfo;
import com.quadeno.zalo.zmediaplayer.eventlog.PlaybackTracking;
import com.quadeno.zalo.zmediaplayer.source.BaseSource;
import com.quadeno.zalo.zmediaplayer.source.YoutubeSource;
import com.quadeno.zalo.zmediaplayer.subtitle.SubtitleCue;
import com.quadeno.zalo.zmediaplayer.subtitle.SubtitleDocument;
import com.quadeno.zalo.zmediaplayer.subtitle.SubtitleListener;
import com.quadeno.zalo.zmediaplayer.subtitle.SubtitleParser;
import com.quadeno.zalo.zmediaplayer.ui.ZSurfaceView;
import com.quadeno.zalo.zmediaplayer.util.ZPlayerUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Wraps android.media.MediaPlayer.
 */
public class ZMediaPlayer extends BaseMediaPlayer implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnVideoSizeChangedListener,
		MediaPlayer.OnSeekCompleteListener {

	// Internal states of the media player.
	private static final int STATE_ERROR = -1;
	/**
	 * Surface callbacks test playbackState >= STATE_PREPARING, so the numeric order matters;
	 * STATE_PLAYBACK_COMPLETED also passes that test.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_PLAYBACK_COMPLETED = 5;

	private int currentItemIndex;
	private int videoWidth;
	private int videoHeight;
	private int surfaceWidth;
	private int surfaceHeight;

	/**
	 * The two states differ while preparation is under way, or when a request could not yet be
	 * carried out.
	 */
	private int playbackState = STATE_IDLE;
	private int targetState = STATE_IDLE;
	private boolean muted;
	/**
	 * Zero doubles as "no pending seek", so a seek to 0 requested before preparation is not
	 * replayed by onPrepared or surfaceChanged.
	 */
	private int pendingSeekPosition;
	private int bufferPercent;

	private SurfaceHolder surfaceHolder = null;
	private CacheEntryInfo[] mediaItems;
	
	private MediaPlayer mediaPlayer = null;
	
	private ZSurfaceView surfaceView;
	private SubtitleListener subtitleRenderer;
	private String pendingSubtitleUrl;
	private SubtitleDocument subtitleTrack;
	/**
	 * Built on the Looper of the constructing thread. clearSubtitleUpdates sets it to null and
	 * startSubtitleUpdates creates a new one, so null means subtitle polling is stopped.
	 */
	private Handler handler = new Handler();
	/**
	 * Scans the cues in the map's iteration order and shows the first cue whose inclusive
	 * start–end range holds the position. A cue that has already ended clears the display, but the
	 * scan goes on. Example: at 5000 ms with cues 1000–2000 and 4500–6000, the first clears and
	 * the second is shown. The updater reschedules itself only while both a track and a renderer
	 * are set.
	 */
	private Runnable subtitleUpdater = new Runnable() {

		@Override
		public void run() {
			if (subtitleTrack != null && subtitleRenderer != null) {
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					int position = mediaPlayer.getCurrentPosition();
					for (SubtitleCue cue : subtitleTrack.cues.values()) {
						if (position >= cue.start.millis
								&& position <= cue.end.millis) {
							subtitleRenderer.onCue(cue);
							break;
						} else if (position > cue.end.millis) {
							subtitleRenderer.onCue(null);
						}
					}
				}
				handler.postDelayed(this, 200);
			}
		}
	};

	@Override
	public void init(Context context) {
		// Only resets state and starts tracking; the MediaPlayer itself is built later by
		// initPlayer.
		this.context = context.getApplicationContext();
		PlaybackTracking.getInstance().init(this.context);
		playbackState = STATE_IDLE;
		targetState = STATE_IDLE;
		videoWidth = 0;
		videoHeight = 0;
	}

	@Override
	public void setDataSourceWithRenderers(Context context, Uri url,
			CacheEntryInfo[] mediaItems, String label) {

		// URLs accepted by YoutubeSource.isYoutubeUrl are resolved through that source; all others
		// are wrapped in a BaseSource that carries the URL unchanged.
		if (YoutubeSource.isYoutubeUrl(url.toString())) {
			YoutubeSource ytSource = new YoutubeSource(context, url);
			setMediaSourceWithRenderers(context, ytSource, mediaItems);
			ytSource.label = label;
			return;
		}

		// use the url directly for native media player.
		BaseSource source = new BaseSource(0, 0, url.toString(), "", label);
		setMediaSourceWithRenderers(context, source, mediaItems);
	}

	@Override
	public void setMediaSourceWithRenderers(Context context,
			final BaseSource source, CacheEntryInfo[] mediaItems) {
		this.context = context.getApplicationContext();
		// May be null or empty, in which case start() skips subtitle loading.
		this.mediaItems = mediaItems;

		if (subtitleRenderer != null) {
			subtitleRenderer.onFinished();
		}

		// No player is built here. The listener waits for the source to report ready, copies its
		// url into mediaUri, builds the player and drains the pending actions. A source error is
		// forwarded as a player error with no exception object.
		source.setListener(new BaseSource.SourceListener() {

			@Override
			public void onSourceReady() {
				mediaUri = source.url;
				initPlayer();
				applyPendingActions();
			}

			@Override
			public void onSourceError() {
				if (listeners != null) {
					listeners.onPlayerError((ExoPlaybackException) null);
				}
			}
		});

	}

	/**
	 * Positions are cast to int milliseconds, so values above Integer.MAX_VALUE wrap.
	 */
	@Override
	public void seekTo(long position) {
		// 4: playback has ended
		if (getPlaybackState() == 4) {
			// State 4 is completed. The seek is applied and start() then starts playback again.
			pendingSeekPosition = 0;
			mediaPlayer.seekTo((int) position);
			start();
		} else if (isInPlaybackState()) {
			mediaPlayer.seekTo((int) position);
			pendingSeekPosition = 0;
		} else {
			// Also taken when no MediaPlayer exists, because getPlaybackState then returns 0.
			pendingSeekPosition = (int) position;
		}
	}

	// Loads the subtitle, if any, and starts playback.
	@Override
	public void start() {

		try {
			if (mediaItems != null && mediaItems.length > 0 && currentItemIndex != -1) {
				// Subtitle failures are printed, and playback still starts.
				loadSubtitle(mediaItems[currentItemIndex].uri.toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Polling begins even before preparation; the updater shows cues only while the
		// MediaPlayer reports that it is playing.
		startSubtitleUpdates();
		// Completed (4) is accepted, so playback can restart from the end. targetState is recorded
		// even when unprepared; onPrepared and surfaceChanged read it.
		if (isInPlaybackState() || getPlaybackState() == 4) {
			mediaPlayer.start();
			playbackState = STATE_PLAYING;
		}
		targetState = STATE_PLAYING;
		notifyPlaybackChanged();
	}

	@Override
	public void pause() {
		// Only a prepared, playing player is paused. targetState is set regardless, so a
		// preparation still in progress will not auto-start in onPrepared.
		if (isInPlaybackState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playbackState = STATE_PAUSED;
		}
		targetState = STATE_PAUSED;
		clearSubtitleUpdates();
		notifyPlaybackChanged();
	}

	// Stops and releases the player.
	@Override
	public void stop() {
		// Both states return to idle and the MediaPlayer is dropped; a new one is built only when
		// initPlayer runs again.
		stopAndRelease();
		clearSubtitleUpdates();
		if (subtitleRenderer != null) {
			subtitleRenderer.onFinished();
		}
		notifyPlaybackChanged();
	}

	@Override
	public void release() {
		// Unlike stop, this path resets before releasing, submits the tracking session through
		// releaseCache, and neither notifies listeners nor finishes the subtitle renderer.
		releaseInternal(true);
	}

	@Override
	public void prepare() {

	}

	@Override
	public void reset() {
		stop();
	}

	@Override
	public void resume() {
		start();
	}

	public void setVolume(float value) {
		// Applied to both channels. Without a player the value is not kept, but initPlayer
		// reapplies the muted flag to a new player.
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(value, value);
		}
	}

	@Override
	public boolean isBuffering() {
		return playbackState == STATE_PREPARING;
	}

	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && mediaPlayer.isPlaying();
	}

	@Override
	public StreamType getStreamType() {
		return StreamType.NORMAL;
	}

	@Override
	public long getBufferedPosition() {
		return 0;
	}

	@Override
	public long getDuration() {
		// Returns 0 after completion as well, since isInPlaybackState excludes the completed
		// state.
		if (isInPlaybackState()) {
			return mediaPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public long getCurrentPosition() {
		if (isInPlaybackState()) {
			return mediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	@Override
	public boolean isPrepared() {
		// True for prepared, playing, paused and completed.
		return mediaPlayer != null && playbackState >= STATE_PREPARED;
	}

	@Override
	public void setMuted(boolean flag) {
		muted = flag;
		setVolume(flag ? 0 : 1);
	}

	@Override
	public boolean isMuted() {
		return muted;
	}

	@Override
	public void retry() {
	}

	@Override
	public void toggleMute() {
		setMuted(!muted);
	}

	@Override
	public int getPlaybackState() {
		// Example of the mapping: STATE_PAUSED (4) maps to 3, while STATE_PLAYBACK_COMPLETED (5)
		// maps to 4. Callers comparing the result with 4 therefore mean completion, not pause.
		if (mediaPlayer == null) {
			return 0;
		}

		// Maps the internal state to the player's state values.
		switch (playbackState) {
		case STATE_ERROR:
			return -1;
		case STATE_IDLE:
		case STATE_PREPARING:
			return 1;
		case STATE_PREPARED:
		case STATE_PLAYING:
		case STATE_PAUSED:
			return 3;
		case STATE_PLAYBACK_COMPLETED:
			return 4;
		}
		// Reached only for a value outside the listed states, which is passed through unchanged.
		return playbackState;
	}

	@Override
	public void setSurfaceView(ZSurfaceView v) {
		surfaceView = v;
		SurfaceHolder newSurface = surfaceView == null ? null : surfaceView
				.getInternalHolder();

		if (surfaceView == null) {
			i.a("setSurfaceView", new Object[]{"SurfaceView null"});
		} else {
			i.a("setSurfaceView", new Object[]{"View shown: " + surfaceView.isShown()
					+ " " + newSurface});
		}

		// The internal holder is attached to any existing player at once but does not get
		// surfaceCallback registered. Only the fallback holder receives it, and removing it first
		// keeps it from being added twice. A null view leaves surfaceHolder null.
		if (newSurface != null) {
			newSurface.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			surfaceHolder = newSurface; // save new reference
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.setScreenOnWhilePlaying(true);
			}
		} else {
			SurfaceHolder oldSurface = surfaceView == null ? null : surfaceView
					.getHolder();
			surfaceHolder = oldSurface;

			if (oldSurface != null) {
				oldSurface.removeCallback(surfaceCallback);
				oldSurface.addCallback(surfaceCallback);
				oldSurface.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}
		}
	}

	@Override
	public Object getPlayerInstance() {
		return mediaPlayer;
	}

	@Override
	public void clearSurface() {
		if (mediaPlayer != null) {
			// surfaceHolder is kept, so a later initPlayer still attaches it.
			mediaPlayer.setDisplay(null);
		}
	}

	@Override
	public void releaseSurface() {
		// The provider reports this player and declines to handle errors. It returns mediaUri as
		// the alternate URL, the user agent as the cache key, and a fixed label as the media URL.
		listeners.setPlayerProvider(new PlayerEventListener() {
			@Override
			public Player getPlayer() {
				return ZMediaPlayer.this;
			}

			@Override
			public boolean handlePlayerError(ExoPlaybackException error) {
				return false;
			}

			@Override
			public String getAltUrl() {
				return mediaUri;
			}

			@Override
			public String getCacheKey() {
				return userAgent;
			}

			@Override
			public String getMediaUrl() {
				return "native_player";
			}
		});
	}

	@Override
	public void attachViewWithSize(Context context, View v, int width,
			int height) {

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// initPlayer resets this to 0 for each new player.
		bufferPercent = percent;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// After completion isInPlaybackState is false, so seekTo and start use their state-4
		// branches.
		playbackState = STATE_PLAYBACK_COMPLETED;
		// targetState is cleared from playing, so surfaceChanged will not restart playback on its
		// own.
		targetState = STATE_PLAYBACK_COMPLETED;
		notifyPlaybackChanged();
		clearSubtitleUpdates();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		i.c("onError", what + " " + extra);
		// With both states in error, getPlaybackState returns -1 and notifyPlaybackChanged reports
		// an error rather than a state change.
		playbackState = STATE_ERROR;
		targetState = STATE_ERROR;
		clearSubtitleUpdates();
		notifyPlaybackChanged();
		// Returning true keeps MediaPlayer from also calling onCompletion, so the error state stays.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		i.a("onPrepared", new Object[]{"onPrepared"});
		playbackState = STATE_PREPARED;
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		// Now in the prepared state, seekTo seeks directly and clears the slot.
		int seekToPosition = pendingSeekPosition;
		if (seekToPosition != 0) {
			seekTo(seekToPosition);
		}

		// Honors a start() issued before the player was ready.
		if (targetState == STATE_PLAYING) {
			start();
		}

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (listeners != null) {
			listeners.onSeekProcessed();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		i.b("@@@@",
				"video size: " + videoWidth + "/" + videoHeight);
		// Zero sizes are dropped; rotation is always reported as 0 and pixel aspect as 1.0.
		if (listeners != null && width != 0 && height != 0) {
			listeners.onVideoSizeChanged(width, height, 0, 1.0f);
		}
	}

	@Override
	public void setSubtitleListener(SubtitleListener renderer) {
		subtitleRenderer = renderer;
	}

	/**
	 * The flag decides whether targetState is cleared. initPlayer passes false, so a start()
	 * requested before the source was ready survives the rebuild.
	 */
	private void releaseInternal(boolean setalltargetState) {
		releaseCache();
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			playbackState = STATE_IDLE;
			if (setalltargetState) {
				targetState = STATE_IDLE;
			}

			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			am.abandonAudioFocus(null);
			i.a("Player", new Object[]{"releaseInternal : " + setalltargetState});
		}

		clearSubtitleUpdates();
	}

	/**
	 * Stops before releasing and leaves tracking and subtitles to the caller.
	 */
	private void stopAndRelease() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			playbackState = STATE_IDLE;
			targetState = STATE_IDLE;

			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			am.abandonAudioFocus(null);
		}
	}

	/**
	 * Does nothing for an empty URI. Each call replaces the previous MediaPlayer. Display and
	 * volume are set first so that the surface and the mute setting carry over to the new player.
	 */
	private void initPlayer() {
		i.a("Player", new Object[]{"uri: " + mediaUri});
		if (TextUtils.isEmpty(mediaUri)) {
			return;
		}

		releaseInternal(false);

		AudioManager am = (AudioManager) context.getSystemService(
				Context.AUDIO_SERVICE);
		am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		mediaPlayer = new MediaPlayer();
		if (surfaceHolder != null) {
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setScreenOnWhilePlaying(true);
		}
		setVolume(muted ? 0 : 1);
		try {
			i.a("Player", new Object[]{"init player"});
			// Listeners are set before prepareAsync, so the prepared callback reaches this object.
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);

			bufferPercent = 0;

			mediaPlayer.setDataSource(context, Uri.parse(mediaUri));
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Report the app label and the media uri for tracking.
			String label = ZPlayerUtils.getAppLabel(context);
			PlaybackTracking.getInstance().track(12292, label);
			PlaybackTracking.getInstance().track(12304, null);
			PlaybackTracking.getInstance().track(12294, mediaUri);
			mediaPlayer.prepareAsync();
			playbackState = STATE_PREPARING;
		} catch (IOException | IllegalArgumentException e) {
			// A bad data source puts both states into error, and onError then notifies listeners.
			playbackState = STATE_ERROR;
			targetState = STATE_ERROR;
			onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
		notifyPlaybackChanged();
	}

	/**
	 * True only for prepared, playing or paused with a live MediaPlayer. The getters use it to
	 * guard their calls on mediaPlayer.
	 */
	private boolean isInPlaybackState() {
		return mediaPlayer != null
				&& (playbackState != STATE_ERROR
				&& playbackState != STATE_IDLE
				&& playbackState != STATE_PREPARING
				&& playbackState != STATE_PLAYBACK_COMPLETED);
	}

	private void clearSubtitleUpdates() {
		if (handler != null) {
			handler.removeCallbacks(subtitleUpdater);
			handler = null;
			// Clearing the pending URL makes any download still in flight drop its response on
			// arrival.
			pendingSubtitleUrl = null;
		}
	}

	private void startSubtitleUpdates() {
		if (handler == null) {
			handler = new Handler();
		}
		// Removing first keeps at most one updater queued on this handler.
		handler.removeCallbacks(subtitleUpdater);
		handler.post(subtitleUpdater);
	}

	private void loadSubtitle(final String url) throws Exception {
		synchronized (this) {
			// Marks the latest request, so each response can tell whether it is still wanted.
			pendingSubtitleUrl = url;
		}

		// A track is reused only when its title equals the requested URL.
		if (subtitleTrack != null && subtitleTrack.title.equals(url)) {
			startSubtitleUpdates();
			return;
		}

		OkHttpClient client = new OkHttpClient();
		Request request = new Request.Builder().url(url).build();

		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				e.printStackTrace();
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				// Responses for a URL that is no longer pending, or after pending was cleared, are
				// closed and ignored.
				if (pendingSubtitleUrl == null
						|| !pendingSubtitleUrl.equals(url)) {
					response.close();
					return;
				}

				if (!response.isSuccessful()) {
					response.close();
					throw new IOException("Failed to download file: " + response);
				}
				i.a("Player", new Object[]{"startSubtitleRender"});
				SubtitleParser parser = new SubtitleParser();
				ResponseBody body = response.body();
				try {
					// Parsing runs on OkHttp's callback thread; a parse error leaves the previous
					// track in place.
					subtitleTrack = parser.parse("sub.srt", body.byteStream());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					body.close();
				}

				// Polling restarts on the main looper, and only if this URL is still the one
				// pending.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(pendingSubtitleUrl)) {
							startSubtitleUpdates();
						}
					}
				});
			}
		});
	}

	private void notifyPlaybackChanged() {
		if (listeners == null) {
			return;
		}
		int playbackState = getPlaybackState();
		// Code -1 is reported as a player error with a null exception. Every other code, including
		// 0 when no player exists, goes out as a state change.
		if (playbackState != -1) {
			listeners.onPlayerStateChanged(isPlaying(), playbackState);
		} else {
			listeners.onPlayerError((ExoPlaybackException) null);
		}
	}

	SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			i.a("surfaceChanged", new Object[]{holder});
			surfaceWidth = w;
			surfaceHeight = h;
			// Playback starts only if the caller wants it and the surface exactly matches the
			// video size. For example, a 1280x720 video starts on a 1280x720 surface but not on a
			// 1920x1080 one.
			boolean isValidState = (targetState == STATE_PLAYING);
			boolean hasValidSize = (videoWidth == w && videoHeight == h);

			if (mediaPlayer != null && isValidState && hasValidSize) {
				if (pendingSeekPosition != 0) {
					seekTo(pendingSeekPosition);
				}

				start();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			i.a("surfaceCreated", new Object[]{holder});
			surfaceHolder = holder;
			// The state check stands in for a live player; error and idle are excluded.
			if (playbackState >= STATE_PREPARING) {
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.setScreenOnWhilePlaying(true);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			i.a("surfaceDestroyed", new Object[]{holder});
			surfaceHolder = null;
			if (playbackState >= STATE_PREPARING) {
				mediaPlayer.setDisplay(null);
				mediaPlayer.setScreenOnWhilePlaying(false);
			}
			// Losing the surface releases the player entirely and clears targetState.
			releaseInternal(true);
		}
	};
}
