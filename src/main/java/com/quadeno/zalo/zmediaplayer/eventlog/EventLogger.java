/*
 * Receives player, renderer, media-source and control-view callbacks, forwards most of them to the
 * registered PlayerListener set, and turns state changes into session timing totals sent to
 * PlaybackTracking under numeric codes. onPlayerStateChanged is the hub: it compares each new
 * playWhenReady/state pair with the previous pair kept in lastPlayWhenReady and lastPlaybackState
 * to add up play, pause, buffering and seek time, to open and close watched position ranges in
 * watchHistory, and to arm or cancel a buffering timeout on a background HandlerThread. When the
 * state reaches ENDED or DETACH, submitSession reports the totals once and resetSession clears
 * them for the next session. onPlayerError builds a readable message, lets playerProvider retry,
 * and otherwise hands listeners a numeric error code. Every reading of position or duration first
 * checks hasPlayer, so setPlayerProvider decides whether those values are real or default to 0.
 */
package com.quadeno.zalo.zmediaplayer.eventlog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.quadeno.android.exoplayer2.Timeline;
import com.quadeno.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.quadeno.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.quadeno.android.exoplayer2.source.MediaSource;
import com.quadeno.android.exoplayer2.source.MediaSourceEventListener;
import com.quadeno.android.exoplayer2.trackselection.MappingTrackSelector;
import com.quadeno.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.quadeno.android.exoplayer2.util.i;
import com.quadeno.android.exoplayer2.video.VideoRendererEventListener;
import com.quadeno.zalo.zmediaplayer.BufferTimeOutException;
import com.quadeno.zalo.zmediaplayer.PlayerListener;
import com.quadeno.zalo.zmediaplayer.PreloadState;
import com.quadeno.zalo.zmediaplayer.Player;
import com.quadeno.zalo.zmediaplayer.ui.PlaybackControlView;

import java.io.EOFException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

/**
 * Logs player events and collects playback session statistics.
 */
public final class EventLogger implements com.quadeno.android.exoplayer2.audio.AudioRendererEventListener,
        com.quadeno.android.exoplayer2.metadata.MetadataOutput,
        MediaSourceEventListener,
        com.quadeno.android.exoplayer2.Player.EventListener,
        VideoRendererEventListener,
        PlaybackControlView.VisibilityListener,
        PlaybackControlView.PlayerListener {
    private static final String TAG = "EventLogger";
    /**
     * Shared by every instance; the static block fixes it to two decimals with no grouping, and
     * formatTime is its only user.
     */
    private static final NumberFormat timeFormat;
    /**
     * Only onTracksChanged reads this, and it dereferences it without a null check, so
     * setTrackSelector has to be called before tracks change.
     */
    private MappingTrackSelector trackSelector;
    /**
     * Reused by onTimelineChanged as the output holder for getWindow and getPeriod, so listing a
     * timeline allocates no new objects.
     */
    private final Timeline.Window currentWindow;
    private final Timeline.Period currentPeriod;
    /**
     * Base instant for getElapsedString and sessionDuration. resetTimers, resetSession and loop
     * detection in onPositionDiscontinuity all move it to the current time.
     */
    private long sessionStartTime;

    private long totalSeekTime;
    /**
     * A value above 0 means a seek began while playing and is still waiting for READY. -1 means
     * the seek is not counted. resetSession sets it to 0.
     */
    private long seekStartTime;
    private long sessionDuration;

    private long totalPauseTime;
    /**
     * Set when playWhenReady turns false. It is read when playback resumes, but nothing clears it
     * there.
     */
    private long pauseStartTime;

    private long totalBufferingTime;
    /**
     * Set on each entry into BUFFERING. The time up to the next state change is added to
     * totalBufferingTime.
     */
    private long bufferingStartTime;

    private long totalPlayTime;
    /**
     * Set each time the state is READY with playWhenReady true. The segment is closed by the
     * play/pause/stop block in onPlayerStateChanged.
     */
    private long playStartTime;

    /**
     * Start of the open watched range. -1 means no range is open. resetSession sets it to 0, not
     * -1.
     */
    private long watchStartPosition;
    /**
     * JSON array of [start, end] position pairs in ms, one pair per closed watch range. It is sent
     * whole by submitSession.
     */
    private JSONArray watchHistory;

    /**
     * Start of a wait in IDLE, or in BUFFERING at position 0. A value of 0 means the wait was
     * already reported under code 8192.
     */
    private long idleStartTime;

    /**
     * Guard that makes submitSession run once per session. It is read and set inside
     * synchronized(this), and resetSession clears it.
     */
    private boolean sessionSubmitted;

    /**
     * CopyOnWriteArraySet iterates over a snapshot, so a listener may add or remove listeners
     * during a callback loop without a ConcurrentModificationException. Adding the same listener
     * twice keeps one copy.
     */
    private CopyOnWriteArraySet<PlayerListener> listeners;
    /**
     * Source of the Player, media URL, alternate URL and cache key, and the first receiver of
     * errors. When it is null, hasPlayer is false and those readings fall back to defaults.
     */
    private Player.PlayerEventListener playerProvider;

    /**
     * buffer timeout ms
     */
    public static int bufferTimeOutMS = 20 * 1000;

    /**
     * Both start at 1, shown as IDLE by getPlaybackStateName, so the first reported state is
     * compared against IDLE.
     */
    private int lastPlaybackState = 1;
    private int playbackState = 1;
    private boolean lastPlayWhenReady = false;

    /**
     * Handler on the background "EventLogger" thread. Its only job is to time
     * bufferTimeOutCallback.
     */
    private Handler handler;
    private HandlerThread handlerThread;
    /**
     * Volatile because onPlayerStateChanged writes it on the thread reporting BUFFERING, while
     * bufferTimeOutCallback reads it on the background thread.
     */
    private volatile Handler playerHandler;
    private Runnable bufferTimeOutCallback;

    static {
        // Example: formatTime(1234567) divides by 1000f to get 1234.567 seconds and formats it as
        // "1234.57". Locale.US keeps the decimal separator a dot on every device.
        timeFormat = NumberFormat.getInstance(Locale.US);
        timeFormat.setMinimumFractionDigits(2);
        timeFormat.setMaximumFractionDigits(2);
        timeFormat.setGroupingUsed(false);
    }

    /**
     * initHandler must run before any state callback, because onPlayerStateChanged and
     * submitSession call handler methods without null checks.
     */
    public EventLogger() {
        currentWindow = new Timeline.Window();
        currentPeriod = new Timeline.Period();
        sessionStartTime = SystemClock.elapsedRealtime();

        listeners = new CopyOnWriteArraySet<>();

        // prepare handler
        initHandler();
        // reset session
        resetSession();
    }

    public void setTrackSelector(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    /**
     * The synchronized check starts the HandlerThread only once per instance. The timeout Runnable
     * below is rebuilt on every call, though.
     */
    private void initHandler() {
        synchronized (this) {
            if (null == handler) {
                handlerThread = new HandlerThread("EventLogger", Process.THREAD_PRIORITY_BACKGROUND);
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }
        }

        bufferTimeOutCallback = new Runnable() {
            @Override
            public void run() {
                i.a(TAG, "BUFFER TIMEOUT: " + bufferTimeOutMS + "ms");

                // Fires on the background handler thread after bufferTimeOutMS and checks the state
                // on the thread that reported BUFFERING. It raises an error only if both the
                // previous and the current state are still BUFFERING and a player exists;
                // otherwise the timeout is only logged.
                final Handler target = playerHandler;
                // Stays null until some BUFFERING report arrived on a thread with a Looper. In
                // that case the timeout does nothing more.
                if (null == target) {
                    return;
                }
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean treatAsError = false;
                        if (2 == lastPlaybackState &&
                                2 == playbackState &&
                                hasPlayer()) {
                            treatAsError = true;
                        }

                        if (treatAsError) {
                            // notify error
                            playerProvider.handlePlayerError(ExoPlaybackException.createForSource(
                                    new BufferTimeOutException()));

                        }
                    }
                });
            }
        };
    }

    /**
     * Unlike resetSession, this moves only the session and idle clocks to the same instant. The
     * accumulated totals and watchHistory are left as they are.
     */
    public void resetTimers() {
        // reset timers
        idleStartTime = sessionStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * A null listener is ignored, so the listener loops never meet a null element.
     */
    public void addListener(PlayerListener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void setPlayerProvider(Player.PlayerEventListener provider) {
        playerProvider = provider;
    }

    // PlaybackControlView.VisibilityListener
    @Override
    public void onVisibilityChanged(boolean fullscreen) {
        // Only entering fullscreen sends code 4102. Leaving it sends nothing, but listeners are
        // told in both cases.
        if (fullscreen) {
            PlaybackTracking.getInstance().trackInt(4102, 1);

        }

        for (PlayerListener listener : listeners) {
            listener.onFullscreenChanged(fullscreen);
        }

        i.a(TAG, "fullscreen [" + fullscreen + "]");
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {
        // do nothing
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        i.a(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        long playerPosition = 0;
        // Stored before anything else so a pending timeout check, run later on this thread, sees
        // the newest state.
        this.playbackState = playbackState;
        try {
            // The position stays 0 when there is no player or the query throws. Later branches
            // that compare against 0 treat both cases as the start.
            playerPosition = hasPlayer() ? playerProvider.getPlayer().getCurrentPosition() : 0l;
        } catch (Exception e) {
            // do nothing at this time
        }
        i.a(TAG, "state [" + getElapsedString() + ", "
                + playWhenReady + ", " + getPlaybackStateName(playbackState) + "]"
                + " playerPosition: " + playerPosition);

        // IDLE, or BUFFERING at position 0, counts as waiting before playback. The wait is
        // reported as code 8192 when BUFFERING ends. Example: BUFFERING at position 0 from t=1000
        // to READY at t=2500 reports 1500.
        if (playbackState == 1 || (playbackState == 2 && playerPosition == 0)) {
            idleStartTime = SystemClock.elapsedRealtime();
        }

        for (final PlayerListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }

        // Resume: playWhenReady has just turned true in a non-IDLE state. A pending pause is added
        // to totalPauseTime, e.g. paused at t=10000 and resumed at t=13000 adds 3000 ms.
        if (!lastPlayWhenReady && playWhenReady && 1 != playbackState) {
            // start current session
            PlaybackTracking.getInstance().trackInt(4096, 1);

            // update pause time
            if (pauseStartTime > 0) {
                totalPauseTime += (SystemClock.elapsedRealtime() - pauseStartTime);
            }

        } else if (lastPlayWhenReady && !playWhenReady) {
            PlaybackTracking.getInstance().trackInt(4097, 1);
            pauseStartTime = SystemClock.elapsedRealtime();

        }  else if (lastPlayWhenReady && 1 == lastPlaybackState
                && 2 == playbackState) {
            PlaybackTracking.getInstance().trackInt(4096, 1);
        }

        // Playing segment starts here. A seek that began while playing is closed, e.g. a seek at
        // t=4000 reaching READY at t=4600 adds 600 ms. The current position opens a new watch
        // range.
        if (3 == playbackState && playWhenReady) {
            playStartTime = SystemClock.elapsedRealtime();

            // update seek time
            if (seekStartTime > 0) {
                totalSeekTime += (SystemClock.elapsedRealtime() - seekStartTime);
                seekStartTime = -1;
            }

            if (hasPlayer()) {
                watchStartPosition = playerPosition;
            }
            try {
                long duration = hasPlayer() ? playerProvider.getPlayer().getDuration() : -9223372036854775807L;
                // The sentinel that formatTime prints as "?" marks an unknown duration. Such a
                // duration is not sent under 12288.
                if (-9223372036854775807L != duration) {
                    // video duration
                    PlaybackTracking.getInstance().track(12288, duration);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // play pause stop
        if (3 == lastPlaybackState && lastPlayWhenReady) {
            boolean pause = playWhenReady && (2 == playbackState
                    || 4 == playbackState || 5 == playbackState);
            boolean stop = 3 == playbackState && !playWhenReady;
            if (pause || stop) {
                // update play time
                if (playStartTime > 0) {
                    totalPlayTime += (SystemClock.elapsedRealtime() - playStartTime);
                }

                // append to watch history
                flushWatchHistory();
            }
        }

        // buffer time tracking
        if (2 != playbackState) {
            // state not buffering, remove timeout callback
            handler.removeCallbacks(bufferTimeOutCallback);
        }

        // Acts only when the state really changes, so repeated BUFFERING reports neither re-arm
        // the timeout nor reset bufferingStartTime.
        if (playbackState != lastPlaybackState) {
            if (2 == playbackState) {
                // playback state is buffering
                if (null != Looper.myLooper()) {
                    // Captures the reporting thread so the timeout check runs where the state
                    // fields are written. On a thread without a Looper, the previous handler is
                    // kept.
                    playerHandler = new Handler(Looper.myLooper());
                }
                // With the default bufferTimeOutMS of 20000, a BUFFERING entry at t=0 fires the
                // callback at about t=20000 unless a later state report removes it.
                handler.postDelayed(bufferTimeOutCallback, bufferTimeOutMS);

                PlaybackTracking.getInstance().trackInt(4099, 1);
                bufferingStartTime = SystemClock.elapsedRealtime();

            } else if (2 == lastPlaybackState) {
                // exit from buffering state
                if (bufferingStartTime > 0) {
                    totalBufferingTime += (SystemClock.elapsedRealtime() - bufferingStartTime);
                }

                // The idle wait is reported once, and zeroing it stops a later BUFFERING exit from
                // reporting it again. It is set again only by IDLE, BUFFERING at position 0,
                // resetTimers, resetSession or loop detection.
                if (idleStartTime > 0) {
                    // idle time
                    PlaybackTracking.getInstance().track(8192,
                            SystemClock.elapsedRealtime() - idleStartTime);
                    idleStartTime = 0;
                }
            }
        }

        boolean playbackReleased = false;
        boolean playbackEnded = false;
        try {
            playbackReleased = 5 == playbackState;
            playbackEnded = 4 == playbackState;

            // pause() runs before submitSession. While PlaybackTracking reports itself paused, a
            // repeated ENDED or DETACH skips submitting, and resetSession starts fresh totals. The
            // catch makes sure a failure here cannot skip the update of the last values below.
            if ((playbackReleased || playbackEnded)) {
                // submit if session has not been submitted
                if (PlaybackTracking.getInstance().hasData()
                        && !PlaybackTracking.getInstance().isPaused()) {
                    // submit current session
                    PlaybackTracking.getInstance().pause();
                    submitSession();

                    // reset current session
                    resetSession();

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // update last play when ready
        lastPlayWhenReady = playWhenReady;
        lastPlaybackState = playbackState;
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        i.a(TAG, "playbackParameters "
                + String.format("[speed=%.2f, pitch=%.2f]",
                playbackParameters.speed, playbackParameters.pitch));
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // A null exception still yields the message "UNKNOWN" and the tracking codes, and
        // listeners receive code -1.
        String errorString = null;
        if (e == null) {
            errorString = "UNKNOWN";
        }

        if (e != null) {
            // Type 1 is named RENDER and type 0 SOURCE. Every other type prints as UNKNOWN, though
            // getErrorMessage also handles type 2.
            i.c(TAG, "ExoPlaybackException type: "
                    + (e.type == 1 ? "RENDER"
                    : (e.type == 0 ? "SOURCE" : "UNKNOWN")));

            i.c(TAG, "playerFailed [" + getElapsedString() + "]");
            errorString = getErrorMessage(e);
        }

        // getErrorMessage may return null or empty text, for example for a type it does not
        // handle. Then no message is sent under 12306, but codes 4098 and 12298 below are still
        // sent.
        if (!TextUtils.isEmpty(errorString)) {
            i.c(TAG, errorString + " [" + getElapsedString() + "] ", e);

            // tracking
            PlaybackTracking.getInstance().track(12306, errorString);
        }

        PlaybackTracking.getInstance().trackInt(4098, 1);
        PlaybackTracking.getInstance().track(12298, null);

        // handle error
        Throwable throwable = null;
        if (e != null) {
            throwable = e.getCause();
            if (null != playerProvider) {

                // An end-of-file error within the last second is passed to listeners with code -7
                // and never reaches handlePlayerError. Example: duration 60000 and position 59500
                // leave 500 ms, under 1000, so it counts as near the end.
                if (null != throwable && throwable instanceof EOFException) {
                    Player player = playerProvider.getPlayer();
                    long position = player.getCurrentPosition();
                    long duration = player.getDuration();
                    if (position > 0L && duration > 0L && duration - position < 1000L) {
                        // this error may be ignored
                        // notify error
                        for (PlayerListener listener : listeners) {
                            listener.onPlayerError(e, -7);
                        }
                        return;
                    }
                }

                // A true result means the provider took care of the error, for example by
                // retrying, so listeners are not notified.
                boolean retry = playerProvider.handlePlayerError(e);
                if (retry) {
                    return;
                }
            }

        }

        // notify error to listeners

        for (final PlayerListener listener : listeners) {
            if (e == null) {
                listener.onPlayerError(null, -1);
            } else if (null != throwable) {
                if (e.type == 1) {
                    listener.onPlayerError(e.getRendererException(), -6);
                } else if (e.type == 0) {
                    listener.onPlayerError(e.getSourceException(), -2);
                } else if (e.type == 2) {
                    listener.onPlayerError(e.getUnexpectedException(), -1);
                }
            } else {
                listener.onPlayerError(e, -1);
            }
        }
    }

    /**
     * Builds a message from the exception by type and returns null when no inner exception
     * applies. When no text was produced, it falls back to the first two stack frames of the inner
     * exception, e.g. "(A.java:run:12)(B.java:call:40)".
     */
    private String getErrorMessage(ExoPlaybackException e) {
        String errorString = null;
        Throwable cause = e.getCause();
        Exception error = null;
        StringBuilder errMsg = new StringBuilder();
        if (e.type == 1) {
            error = e.getRendererException();
            // Only decoder initialization failures produce text for renderer errors. Any other
            // renderer exception falls through to the stack-frame fallback.
            if (error instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) error;
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errMsg = new StringBuilder("Unable to query device decoders");
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errMsg = new StringBuilder("This device does not provide a secure decoder for " + decoderInitializationException.mimeType);
                    } else {
                        errMsg = new StringBuilder("This device does not provide a decoder for "
                                + decoderInitializationException.mimeType);
                    }
                } else {
                    errMsg = new StringBuilder("Unable to instantiate decoder " + decoderInitializationException.decoderName);
                }
            }

        } else if (e.type == 0) {
            // For source errors the cause's message comes first. The source exception's message is
            // used only when the cause has none.
            String msg = cause.getMessage();
            error = e.getSourceException();
            if (msg == null) {
                msg = error.getMessage();
            }
            if (!TextUtils.isEmpty(msg)) {
                errMsg.append(msg);
            }

        } else if (e.type == 2) {
            error = e.getUnexpectedException();

            String msg = error.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                errMsg.append(msg);
            }
        }

        if (null == error) {
            return null;
        }

        if (!TextUtils.isEmpty(errMsg.toString())) {
            errorString = errMsg.toString();

        } else {
            // count is raised before the check, so the third frame triggers the break and at most
            // two frames are appended.
            int count = 0;
            StackTraceElement list[] = error.getStackTrace();
            for ( StackTraceElement ste : list )
            {
                count++;
                if ( count > 2 ) {
                    break;
                }
                errMsg.append("(").append(ste.getFileName()).append(":")
                        .append(ste.getMethodName()).append(":").append(ste.getLineNumber())
                        .append(")");
            }
            errorString = errMsg.toString();
        }


        return errorString;

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Reason 1 is SEEK (see getDiscontinuityReason). The seek bookkeeping runs once per
        // discontinuity, whether or not listeners are registered.
        boolean seek = reason == 1;
        if (seek) {
            // insert watch history only when playing a content
            if (3 == lastPlaybackState && lastPlayWhenReady) {

                // append to watch history
                flushWatchHistory();
            }

            // Seeking while paused stores -1, so the next READY adds nothing to totalSeekTime.
            if (lastPlayWhenReady) {
                // update seek start time
                seekStartTime = SystemClock.elapsedRealtime();
            } else {
                // do not calculate seek time when pause
                seekStartTime = -1;
            }
        }
        for (final PlayerListener listener : listeners) {
            if (seek) {
                listener.onSeek();
            } else {
                listener.onPositionDiscontinuity();
            }
        }

        if (seek) {
            // seek tracking
            // current position may not be right at this moment
            PlaybackTracking.getInstance().trackInt(4101, 1);
        }

        // A position of 0 right after ENDED means playback restarted from the beginning. The
        // session and idle clocks restart and code 16385 is sent, but the totals and watchHistory
        // are kept.
        if (4 == lastPlaybackState) {
            long currentPosition = 0;
            try {
                currentPosition = hasPlayer() ? playerProvider.getPlayer().getCurrentPosition() : 0l;
            } catch (Exception e) {
                // do nothing at this time
            }
            if (currentPosition == 0) {
                // loop is detected
                // reset timer
                sessionStartTime = SystemClock.elapsedRealtime();
                idleStartTime = SystemClock.elapsedRealtime();

                // notify resetTimer
                PlaybackTracking.getInstance().track(16385, null);
            }
        }

        i.a(TAG, "positionDiscontinuity: "
                + getDiscontinuityReason(reason));
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // A null timeline stops everything, including the duration broadcast. An empty one still
        // goes through the listing, with zero counts.
        if (null == timeline) {
            return;
        }

        if (timeline.isEmpty()) {
            i.b(TAG, "Timeline.EMPTY may be prepare !!");
        }

        int periodCount = timeline.getPeriodCount();
        int windowCount = timeline.getWindowCount();

        i.a(TAG, "sourceInfo [periodCount=" + periodCount
                + ", windowCount=" + windowCount);
        // At most three periods and three windows are listed, each duration formatted by
        // formatTime. Larger timelines get a trailing "  ...".
        for (int periodIndex = 0; periodIndex < Math.min(periodCount, 3); periodIndex++) {
            timeline.getPeriod(periodIndex, currentPeriod);
            i.a(TAG, "  period [" + formatTime(currentPeriod.getDurationMs()) + "]");
        }
        if (periodCount > 3) {
            i.a(TAG, "  ...");
        }
        for (int windowIndex = 0; windowIndex < Math.min(windowCount, 3); windowIndex++) {
            timeline.getWindow(windowIndex, currentWindow);
            i.a(TAG, "  window [" + formatTime(currentWindow.getDurationMs())
                    + ", " + currentWindow.isSeekable
                    + ", " + currentWindow.isDynamic + "]");
        }
        if (windowCount > 3) {
            i.a(TAG, "  ...");
        }

        i.a(TAG, "]");

        // broadcast duration

        try {
            // Listeners hear onDurationChanged only for a known duration, never for the
            // unknown-duration sentinel.
            long duration = hasPlayer() ?
                    (playerProvider.getPlayer().getDuration()) : -9223372036854775807L;
            if (duration != -9223372036854775807L) {
                for (final PlayerListener listener : listeners) {
                    listener.onDurationChanged(duration);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a nested Renderer → Group → Track listing. Each track shows a selection mark, its
     * format and its support level. Tracks with no renderer are listed separately.
     */
    @Override
    public void onTracksChanged(TrackGroupArray ignored, TrackSelectionArray trackSelections) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            i.a(TAG, "Tracks []");
            return;
        }
        i.a(TAG, "Tracks [");
        // Log tracks associated to renderers.
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.length; rendererIndex++) {
            TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
            // The selection array is indexed by renderer, so a null entry means nothing is
            // selected for that renderer and every track shows "[ ]".
            com.quadeno.android.exoplayer2.trackselection.TrackSelection trackSelection = trackSelections.get(rendererIndex);
            if (rendererTrackGroups.length > 0) {
                i.a(TAG, "  Renderer:" + rendererIndex + " [");
                for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
                    TrackGroup trackGroup = rendererTrackGroups.get(groupIndex);
                    i.a(TAG, "    Group:" + groupIndex
                            + ", adaptive_supported=" + getAdaptiveSupport(trackGroup.length,
                            mappedTrackInfo.getAdaptiveSupport(rendererIndex, groupIndex, false))
                            + " [");
                    for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                        String status = getTrackSelectedMark(trackSelection, trackGroup, trackIndex);
                        String formatSupport = getFormatSupportName(
                                mappedTrackInfo.getTrackFormatSupport(rendererIndex, groupIndex, trackIndex));
                        i.a(TAG, "      " + status + " Track:" + trackIndex + ", "
                                + Format.toLogString(trackGroup.getFormat(trackIndex))
                                + ", supported=" + formatSupport);
                    }
                    i.a(TAG, "    ]");
                }
                // Mark metadata presence for at most one of the tracks selected for the renderer.
                if (trackSelection != null) {
                    for (int selectionIndex = 0; selectionIndex < trackSelection.length(); selectionIndex++) {
                        Metadata metadata = trackSelection.getFormat(selectionIndex).metadata;
                        if (metadata != null) {
                            i.a(TAG, "    Metadata [");
                            i.a(TAG, "    ]");
                            break;
                        }
                    }
                }
                i.a(TAG, "  ]");
            }
        }
        // Log tracks not associated with a renderer.
        TrackGroupArray unassociatedTrackGroups = mappedTrackInfo.getUnassociatedTrackGroups();
        if (unassociatedTrackGroups.length > 0) {
            i.a(TAG, "  Renderer:None [");
            for (int groupIndex = 0; groupIndex < unassociatedTrackGroups.length; groupIndex++) {
                i.a(TAG, "    Group:" + groupIndex + " [");
                TrackGroup trackGroup = unassociatedTrackGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    String status = getCheckMark(false);
                    String formatSupport = getFormatSupportName(0);
                    i.a(TAG, "      " + status + " Track:" + trackIndex + ", "
                            + Format.toLogString(trackGroup.getFormat(trackIndex))
                            + ", supported=" + formatSupport);
                }
                i.a(TAG, "    ]");
            }
            i.a(TAG, "  ]");
        }
        i.a(TAG, "]");
    }

    @Override
    public void onMetadata(Metadata metadata) {
        i.a(TAG, "onMetadata [");
        logMetadata(metadata, "  ");
        i.a(TAG, "]");
    }

    /**
     * The media-period callbacks below are accepted and ignored.
     */
    @Override
    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    /**
     * The load callbacks pass no event details to listeners, only that the event happened.
     */
    @Override
    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        for (PlayerListener listener : listeners) {
            listener.onLoadStarted();
        }
    }

    @Override
    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        for (PlayerListener listener : listeners) {
            listener.onLoadCompleted();
        }
    }

    @Override
    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        for (PlayerListener listener : listeners) {
            listener.onLoadCanceled();
        }
    }

    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        for (PlayerListener listener : listeners) {
            listener.onLoadError();
        }

        // Listeners are notified before the internal error text is built from the IOException.
        reportInternalError("loadError", error);
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        i.a(TAG, "onDownstreamFormatChanged [" + getElapsedString() + "]");
    }

    @Override
    public void onPlayerChanged(Player player) {

    }

    @Override
    public void onRepeatModeChanged(int windowIndex) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {
        for (PlayerListener listener : listeners) {
            listener.onAudioEnabled();
        }

        i.a(TAG, "audioEnabled [" + getElapsedString() + "]");
    }

    @Override
    public void onAudioSessionId(int audioSessionId) {
        i.a(TAG, "audioSessionId [" + audioSessionId + "]");
        for (PlayerListener listener : listeners) {
            listener.onAudioSessionId(audioSessionId);
        }
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        i.a(TAG, "audioDecoderInitialized ["
                + getElapsedString() + ", " + decoderName + "]");
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        i.a(TAG, "audioFormatChanged [" + getElapsedString()
                + ", " + describeFormat(format) + "]");
        if (null != format) {
            // The audio MIME type is stored in a static PreloadState field, so every player in the
            // process sees the last value.
            PreloadState.audioMimeType = format.sampleMimeType;
        }
    }

    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        String message = "audioTrackUnderrun ["
                + bufferSize
                + ", " + bufferSizeMs
                + ", " + elapsedSinceLastFeedMs
                + "]";
        // An underrun is reported with its buffer size, buffered ms and ms since the last feed,
        // e.g. "audioTrackUnderrun [4096, 23, 40]". No exception is attached.
        reportInternalError(message, null);
    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {
        for (PlayerListener listener : listeners) {
            listener.onAudioDisabled();
        }
        i.a(TAG, "audioDisabled [" + getElapsedString() + "]");
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        for (PlayerListener listener : listeners) {
            listener.onVideoEnabled();
        }
        i.a(TAG, "videoEnabled [" + getElapsedString() + "]");
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        i.a(TAG, "videoDecoderInitialized ["
                + getElapsedString() + ", " + decoderName + "]");
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        // A null format skips tracking and PreloadState. Example: a 1280x720 format sends "720p"
        // under 12296 and stores "1280x720".
        if (null != format) {
            PlaybackTracking.getInstance().track(12296,
                    format.height + "p");
            PreloadState.videoMimeType = format.sampleMimeType;
            PreloadState.videoResolution = format.width + "x" + format.height;
        }
        i.a(TAG, "videoFormatChanged ["
                + getElapsedString() + ", " + describeFormat(format) + "]");
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        for (PlayerListener listener : listeners) {
            listener.onVideoDisabled();
        }
        i.a(TAG, "videoDisabled [" + getElapsedString() + "]");
    }

    @Override
    public void onDroppedFrame(int count, long elapsedMs) {
        i.a(TAG, "droppedFrames [" + getElapsedString() + ", " + count + "]");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (PlayerListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
        }
        i.a(TAG, "onVideoSizeChanged ["
                + width + "," + height + "," + pixelWidthHeightRatio + "]");
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        for (PlayerListener listener : listeners) {
            listener.onRenderedFirstFrame();
        }

        // Every first rendered frame sends code 12291 with the fixed value "vod", after listeners
        // were notified.
        PlaybackTracking.getInstance().track(12291, "vod");
        i.a(TAG, "onRenderedFirstFrame ["
                + (surface == null ? "null" : surface.toString()) + "]");
    }

    // Private methods.

    private void reportInternalError(String message, Exception e) {
        // Combines the session-relative time with the message, e.g. "internalError [3.25,
        // loadError]", and passes the optional exception along.
        i.c(TAG, "internalError [" + getElapsedString() + ", " + message + "]", e);
    }

    private String getElapsedString() {
        // Measured from sessionStartTime, e.g. 1500 ms after the session start gives "1.50".
        return formatTime(SystemClock.elapsedRealtime() - sessionStartTime);
    }

    private static String formatTime(long timeMs) {
        // The unknown-duration sentinel prints as "?". Every other value is shown in seconds.
        return timeMs == -9223372036854775807L ? "?" : timeFormat.format(timeMs / 1000f);
    }

    /**
     * Fields equal to -1, or a null language, are left out. An audio format therefore shows
     * channels and sample rate but no resolution.
     */
    private static String describeFormat(Format format) {
        if (format == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("id=").append(format.id).append(", mimeType=").append(format.sampleMimeType);
        if (format.bitrate != -1) {
            builder.append(", bitrate=").append(format.bitrate);
        }
        if (format.width != -1 && format.height != -1) {
            builder.append(", res=").append(format.width).append("x").append(format.height);
        }
        if (format.frameRate != -1.0F) {
            builder.append(", fps=").append(format.frameRate);
        }
        if (format.channelCount != -1) {
            builder.append(", channels=").append(format.channelCount);
        }
        if (format.sampleRate != -1) {
            builder.append(", sample_rate=").append(format.sampleRate);
        }
        if (format.language != null) {
            builder.append(", language=").append(format.language);
        }
        return builder.toString();
    }

    private static String getTrackSelectedMark(com.quadeno.android.exoplayer2.trackselection.TrackSelection trackSelection,
                                               TrackGroup group, int trackIndex) {
        // The group is compared by reference, and the track counts as selected only when the
        // selection includes that track index.
        boolean trackSelected = trackSelection != null && trackSelection.getTrackGroup() == group
                && trackSelection.indexOf(trackIndex) != -1;
        return getCheckMark(trackSelected);
    }

    /**
     * Reason 3 and any other unlisted value give an empty string.
     */
    private static String getDiscontinuityReason(int reason) {
        switch (reason) {
            case 0:
                return "PERIOD_TRANSITION";
            case 1:
                return "SEEK";
            case 2:
                return "SEEK_ADJUSTMENT";
            case 4:
                return "INTERNAL";
            default:
                return "";
        }
    }

    /**
     * Public so other code can turn state numbers into the same names used here. Unknown values
     * give "?".
     */
    public static String getPlaybackStateName(int state) {
        switch (state) {
            case 1:
                return "IDLE";
            case 2:
                return "BUFFERING";
            case 3:
                return "READY";
            case 4:
                return "ENDED";
            case 5:
                return "DETACH";
            default:
                return "?";
        }
    }

    private static String getCheckMark(boolean b) {
        return (b ? "[X]" : "[ ]");
    }

    /**
     * Support values not listed, such as 2, print as "?".
     */
    private static String getFormatSupportName(int trackSupport) {
        switch (trackSupport) {
            case 4:
                return "YES";
            case 3:
                return "NO_EXCEEDS_CAPABILITIES";
            case 1:
                return "NO_UNSUPPORTED_TYPE";
            case 0:
                return "NO";
            default:
                return "?";
        }
    }

    private static String getAdaptiveSupport(int trackGroupLength, int adaptiveSupport) {
        // A group with fewer than two tracks cannot switch adaptively, so "N/A" is shown whatever
        // the support value is.
        if (trackGroupLength < 2) {
            return "N/A";
        }

        switch (adaptiveSupport) {
            case 0:
                return "NO";
            case 16:
                return "YES";
            case 8:
                return "YES_NOT_SEAMLESS";
            default:
                return "?";
        }
    }

    /**
     * The specific ID3 frame types are checked before the generic Id3Frame, which therefore only
     * catches the remaining kinds. Entries of any other class produce no output.
     */
    private void logMetadata(Metadata metadata, String prefix) {
        for (int entryIndex = 0; entryIndex < metadata.length(); entryIndex++) {
            Metadata.Entry entry = metadata.get(entryIndex);
            if (entry instanceof TextInformationFrame) {
                TextInformationFrame textInformationFrame = (TextInformationFrame) entry;
                i.a(TAG, prefix
                        + String.format("%s: value=%s", textInformationFrame.id, textInformationFrame.value));
            } else if (entry instanceof UrlLinkFrame) {
                UrlLinkFrame urlLinkFrame = (UrlLinkFrame) entry;
                i.a(TAG, prefix
                        + String.format("%s: url=%s", urlLinkFrame.id, urlLinkFrame.url));
            } else if (entry instanceof PrivFrame) {
                PrivFrame privFrame = (PrivFrame) entry;
                i.a(TAG, prefix
                        + String.format("%s: owner=%s", privFrame.id, privFrame.owner));
            } else if (entry instanceof GeobFrame) {
                GeobFrame geobFrame = (GeobFrame) entry;
                i.a(TAG, prefix
                        + String.format("%s: mimeType=%s, filename=%s, description=%s",
                        geobFrame.id, geobFrame.mimeType, geobFrame.filename, geobFrame.description));
            } else if (entry instanceof ApicFrame) {
                ApicFrame apicFrame = (ApicFrame) entry;
                i.a(TAG, prefix + String.format("%s: mimeType=%s, description=%s",
                        apicFrame.id, apicFrame.mimeType, apicFrame.description));
            } else if (entry instanceof CommentFrame) {
                CommentFrame commentFrame = (CommentFrame) entry;
                i.a(TAG, prefix + String.format("%s: language=%s, description=%s",
                        commentFrame.id, commentFrame.language, commentFrame.description));
            } else if (entry instanceof Id3Frame) {
                Id3Frame id3Frame = (Id3Frame) entry;
                i.a(TAG, prefix + String.format("%s", id3Frame.id));
            } else if (entry instanceof EventMessage) {
                EventMessage eventMessage = (EventMessage) entry;
                i.a(TAG, prefix + String.format("EMSG: scheme=%s, id=%d, value=%s",
                        eventMessage.schemeIdUri, eventMessage.id, eventMessage.value));
            }
        }
    }

    private void flushWatchHistory() {
        // Nothing happens when no range is open or there is no player. In the second case the
        // range stays open for a later call.
        if (watchStartPosition != -1) {
            if (hasPlayer()) {
                long watchEndPosition = 0;
                try {
                    watchEndPosition = playerProvider.getPlayer().getCurrentPosition();
                } catch (Exception e) {
                    // do nothing at this time
                }

                i.a("Watch history", "[" + watchStartPosition + "," + watchEndPosition + "]");
                JSONArray range = new JSONArray();
                // Example: a range opened at 12000 and closed at 30500 appends [12000,30500] to
                // watchHistory.
                range.put(watchStartPosition).put(watchEndPosition);
                watchHistory.put(range);

                // Marks the range as closed, so a second flush cannot append the same start
                // position twice.
                watchStartPosition = -1;
            }
        }

    }

    private boolean hasPlayer() {
        // Every player-dependent reading in this class goes through this check, which tests both
        // the provider and its current player.
        return null != playerProvider && null != playerProvider.getPlayer();
    }

    /**
     * The buffering timeout is removed before the once-only guard, so every call cancels it, even
     * one that returns early.
     */
    public void submitSession() {
        i.a(new Object[]{"submitSession"});
        // remove buffering timeout callback
        handler.removeCallbacks(bufferTimeOutCallback);

        synchronized (this) {
            if (sessionSubmitted) {
                return;
            }

            sessionSubmitted = true;
        }

        sessionDuration = SystemClock.elapsedRealtime() - sessionStartTime;
        // media url
        PlaybackTracking.getInstance().track(12290,
                hasPlayer() ? playerProvider.getMediaUrl() : "");
        // The alternate URL is sent only when PlaybackTracking reports a valid source.
        if (PlaybackTracking.getInstance().hasValidSource()) {
            PlaybackTracking.getInstance().track(12294,
                    hasPlayer() ? playerProvider.getAltUrl() : "");
        }

        // cache key
        PlaybackTracking.getInstance().track(12299,
                hasPlayer() ? playerProvider.getCacheKey() : "");

        // total play time
        PlaybackTracking.getInstance().track(8193, totalPlayTime);

        // total pause time
        PlaybackTracking.getInstance().track(8194, totalPauseTime);

        // total buffering time
        PlaybackTracking.getInstance().track(8195, totalBufferingTime);

        // total session time
        PlaybackTracking.getInstance().track(8196, sessionDuration);

        // seek time
        PlaybackTracking.getInstance().track(8197, totalSeekTime);

        try {
            // With an empty history, the open range is flushed once so the session sends at least
            // its current range. Since resetSession sets watchStartPosition to 0, a session that
            // never reached READY-and-playing records a range starting at 0.
            if (watchHistory.length() == 0) {
                flushWatchHistory();
            }
        } catch (Exception e) {
            // do nothing at this time
        }
        // watchHistory goes out after all timing totals, and code 28672 follows as the last value
        // of the session.
        PlaybackTracking.getInstance().track(12289, watchHistory);

        // flush session data
        PlaybackTracking.getInstance().track(28672, null);
    }

    /**
     * Clears totals and clocks for a new session. Listeners, the handler, trackSelector and the
     * last-state fields are kept, so transition detection continues across sessions.
     */
    public void resetSession() {
        // reset state
        sessionSubmitted = false;
        totalSeekTime = 0;
        seekStartTime = 0;
        sessionDuration = 0;

        totalPauseTime = 0;
        pauseStartTime = 0;

        totalBufferingTime = 0;
        bufferingStartTime = 0;

        totalPlayTime = 0;
        playStartTime = 0;

        // Reset to 0, not -1, so a flush before the next READY-and-playing state still records a
        // range starting at 0.
        watchStartPosition = 0;

        // reset timer
        sessionStartTime = SystemClock.elapsedRealtime();
        idleStartTime = SystemClock.elapsedRealtime();

        // reset watch history
        watchHistory = new JSONArray();
    }
}
