/*
 * Declares the controls a video ad player offers its host: skip delay, mute, buffering timeout,
 * click handling, play/pause visibility and whether an ad is playing.
 */
package com.quadeno.zalo.zmediaplayer.ads;

import android.view.View;

public interface AdsVideoController {

    enum AdBreakPosition {
        PRE_ROLL,
        MID_ROLL,
        POST_ROLL
    }

    void setTimeSkipVideoAds(int time);

    boolean isAdPlaying();

    View getView();

    long getTimeOutBuffer();

    void setClickThroughOpenBrowser(boolean value);

    void setCloseAdsWhenClick(boolean value);

    void setTimeOutBuffer(long timeout);

    void setMute(boolean value);

    void setShowPlayPauseButton(boolean value);
}
