/*
 * Declares the playback API that PlayerFactory hands out: source setup, view and surface
 * attachment, listeners, playback control and state queries, mute, a fullscreen flag, surface
 * cleanup and subtitles. PlayerFactory calls setConfig and then init on every implementation it
 * builds, before returning it. Only setUserId has a default body, and it forwards the id to the
 * shared PlaybackTracking instance. StreamType and PlayerAction are plain value enums.
 * PlayerEventListener lets an outside object expose its player, its media URL, alternate URL and
 * cache key, and handle ExoPlayer errors.
 */
package com.quadeno.zalo.zmediaplayer;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.quadeno.zalo.zmediaplayer.cache.CacheEntryInfo;
import com.quadeno.zalo.zmediaplayer.eventlog.EventLogger;
import com.quadeno.zalo.zmediaplayer.eventlog.PlaybackTracking;
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;
import com.quadeno.zalo.zmediaplayer.source.BaseSource;
import com.quadeno.zalo.zmediaplayer.subtitle.SubtitleListener;
import com.quadeno.zalo.zmediaplayer.ui.ZSurfaceView;

/**
 * base interface của thư viện
 */
public interface Player {

    @Deprecated
    void setDataSource(Context context, Uri uri);

    void init(Context context);

    void setDataSourceWithRenderers(Context context, Uri uri,
                                           CacheEntryInfo[] infoList,
                                           String userAgent);

    void attachViewWithSize(Context context, View view, int width, int height);

    void setSurfaceView(ZSurfaceView surfaceView);

    void addEventListener(PlayerListener observer);

    void removeEventListener(PlayerListener observer);

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    boolean isPrepared();

    int getPlaybackState();

    void prepare();

    void setMediaSource(Context context, BaseSource source);

    void setMediaSourceWithRenderers(Context context, BaseSource source, CacheEntryInfo[] cacheEntryInfos);

    void setConfig(PlayerConfig config);

    void setVideoSize(int videoWidth, int videoHeight);

    void setEventListener(PlayerListener listener);

    void start();

    void pause();

    void stop();

    void release();

    void reset();

    void resume();

    /**
     * Returns Object, so callers must cast it to whichever engine the factory chose.
     */
    Object getPlayerInstance();

    StreamType getStreamType();

    void setDataSourceUrl(String url);

    void setMuted(boolean mute);

    boolean isMuted();

    void toggleMute();

    /** Prepares the source again, from the saved position if there is one, and plays. */
    void retry();

    /** Whether the app shows this player full screen; the player only keeps the flag for the screens that read it. */
    boolean isFullscreen();

    void enterFullscreen();

    void exitFullscreen();

    boolean isBuffering();

    long getBufferedPosition();

    void clearSurface();

    void releaseSurface();

    void setSubtitleListener(SubtitleListener sub);

    EventLogger getTrackInfo();

    /** Names the signed-in user (null for none) in the playback reports that the tracker sends. */
    default void setUserId(String userId) {
        // Sends a fixed event code with the id through the PlaybackTracking singleton. It reads no
        // state of this player, so all players share one reporting path unless an implementation
        // overrides it.
        PlaybackTracking.getInstance().track(12299, userId);
    }

    enum StreamType {
        NORMAL,
        LIVE,
        UNKNOWN
    }

    enum PlayerAction {
        PREPARE,
        SEEK
    }

    interface PlayerEventListener {
        Player getPlayer();

        boolean handlePlayerError(ExoPlaybackException e);

        String getMediaUrl();

        String getAltUrl();

        String getCacheKey();
    }
}
