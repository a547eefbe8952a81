package com.quadeno.zalo.zmediaplayer;

/**
 * Receives the player's events, as EventLogger hands them on. Every callback does nothing by
 * default, so a listener overrides only the ones it needs.
 */
public class PlayerListener {

    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    /** code: -1 unknown, -2 source, -6 renderer, -7 end of stream near the end. */
    public void onPlayerError(Exception error, int code) {}

    public void onFullscreenChanged(boolean fullscreen) {}

    public void onSeek() {}

    public void onPositionDiscontinuity() {}

    public void onDurationChanged(long duration) {}

    public void onLoadStarted() {}

    public void onLoadCompleted() {}

    public void onLoadCanceled() {}

    public void onLoadError() {}

    public void onAudioEnabled() {}

    public void onAudioSessionId(int audioSessionId) {}

    public void onAudioDisabled() {}

    public void onVideoEnabled() {}

    public void onVideoDisabled() {}

    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {}

    public void onRenderedFirstFrame() {}

    public void onLiveStateChanged() {}
}
