/*
 * Wraps a VideoView and turns its playback into VAST events for the VastListener. setVastModel
 * resets the state and sets the media uri. The prepared callback then marks the control ready and
 * reports that loading finished. play starts or resumes playback and schedules mTick every 500 ms
 * on the main looper. The tick sends progress offsets by whole second and quartiles by share of
 * the duration, and it feeds the duration listener. pause, stop, completion and errors remove the
 * pending tick, so the loop runs only during playback. mSoundOn is applied to the MediaPlayer once
 * one is prepared.
 */
package com.dorrivo.control;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.dorrivo.listener.VastListener;
import com.lanmelix.vast.VastAd;
import com.lanmelix.vast.VastEvent;

import java.util.HashMap;
import java.util.List;

/**
 * Plays the media file of a VAST ad and reports to its VastListener: loaded once the media is prepared, then
 * start, pause, resume, the quartiles, progress offsets and complete with their tracking urls, clicks (when enabled)
 * with the click-through, and errors with the error urls. The duration listener hears the position every tick.
 */
public class VideoControl extends FrameLayout {
    private static final int TICK_MS = 500;

    public interface CurrentDurationListener {
        void onCurrentDuration(int second, int total);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final VideoView mVideoView;
    private VastListener mVastListener;
    private CurrentDurationListener mDurationListener = null;
    private VastAd mVastAd = null;
    /**
     * Replaced by the ad's map in setVastModel; until then it is empty, so lookups give null
     * rather than throwing.
     */
    private HashMap<VastEvent, List<String>> mEvents = new HashMap<>();
    /**
     * Progress urls keyed by second; each entry is removed when sent, so an offset fires at most
     * once per model.
     */
    private HashMap<Integer, List<String>> mProgress = new HashMap<>();
    private MediaPlayer mPlayer = null;
    private boolean mReady = false;
    private boolean mStarted = false;
    private boolean mPaused = false;
    private boolean mSoundOn = true;
    /**
     * How many quartiles were already sent, 0 to 3.
     */
    private int mQuartile = 0;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // When not ready or not playing, the tick returns without posting again, which ends
            // the loop until play restarts it.
            if (!mReady || !mVideoView.isPlaying())
                return;
            int second = getCurrentTimeInSecond();
            int total = Math.max(0, mVideoView.getDuration() / 1000);
            // remove instead of get: at second 5 the entry is sent and gone, so the next tick half
            // a second later, still at 5, sends nothing. A second that no tick lands on is never
            // sent.
            List<String> progress = mProgress.remove(second);
            if (progress != null)
                event(VastEvent.progress, progress);
            VastEvent[] quartiles = {VastEvent.firstQuartile, VastEvent.midpoint, VastEvent.thirdQuartile};
            // Integer form of second/total >= n/4. With total 30, the first quartile fires at
            // second 8 (32 >= 30), the midpoint at 15 (60 >= 60) and the third at 23 (92 >= 90).
            // Several can fire in one tick, and a total of 0 sends none.
            while (total > 0 && mQuartile < quartiles.length && second * 4 >= total * (mQuartile + 1))
                event(quartiles[mQuartile], mEvents.get(quartiles[mQuartile++]));
            if (mDurationListener != null)
                mDurationListener.onCurrentDuration(second, total);
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public VideoControl(Context context, VastListener listener) {
        super(context);
        this.mVastListener = listener;
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The player is kept because volume is set on the MediaPlayer, which VideoView
                // does not expose.
                mPlayer = mp;
                mReady = true;
                // A sound choice made before preparation takes effect now.
                applySound();
                if (mVastListener != null)
                    mVastListener.onVastLoadFinished(mVastAd);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The loop is stopped before complete is sent, so no further quartile or progress
                // events follow it.
                mHandler.removeCallbacks(mTick);
                event(VastEvent.complete, mEvents.get(VastEvent.complete));
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mHandler.removeCallbacks(mTick);
                if (mVastListener != null)
                    mVastListener.onVastError("405", mVastAd == null ? null : mVastAd.getErrorUrls());
                return true;
            }
        });
    }

    public void setListener(CurrentDurationListener listener) {
        this.mDurationListener = listener;
    }

    /** Taps on the video count as clicks on the ad. */
    public void setClickEnable(boolean enable) {
        // Disabling removes the listener and makes the view non-clickable. When enabled, taps
        // report the VAST click-through and click trackings, but only once a model is set.
        setOnClickListener(!enable ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVastListener != null && mVastAd != null)
                    mVastListener.onVastClick(mVastAd.getVideoClicks().getClickThrough(),
                            mVastAd.getVideoClicks().getClickTrackings());
            }
        });
        setClickable(enable);
    }

    /** This control draws no timer of its own; the roll view shows the countdown. */
    public void setTimerVisible(boolean visible) {
    }

    /** This control draws no sound button of its own. */
    public void setSoundVisible(boolean visible) {
    }

    public void setSoundOn(boolean soundOn) {
        this.mSoundOn = soundOn;
        applySound();
    }

    public void setVastModel(VastAd vastAd) {
        mVastAd = vastAd;
        // A new model resets readiness, start and quartiles, so the next play sends creativeView
        // and start again.
        mReady = false;
        mStarted = false;
        mQuartile = 0;
        // vastAd must be non-null; its event maps replace the previous ones.
        mEvents = vastAd.getTrackingEvents();
        mProgress = vastAd.getProgressEvents();
        // Setting the uri begins loading the media; onPrepared comes later and sets mReady.
        mVideoView.setVideoURI(Uri.parse(vastAd.getMediaFile(getContext()).getUrl()));
    }

    public boolean isReady() {
        return mReady;
    }

    public void play() {
        if (mVastAd == null)
            return;
        mVideoView.start();
        // The first play sends creativeView then start; later plays send resume only after a
        // pause, so two plays in a row send nothing new.
        if (!mStarted) {
            mStarted = true;
            event(VastEvent.creativeView, mEvents.get(VastEvent.creativeView));
            event(VastEvent.start, mEvents.get(VastEvent.start));
        } else if (mPaused) {
            event(VastEvent.resume, mEvents.get(VastEvent.resume));
        }
        mPaused = false;
        // Removing the pending tick before posting keeps a single tick loop even when play is
        // called repeatedly.
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    public void pause() {
        // Pause is sent only when the video is really playing, so a second pause or a pause before
        // start sends nothing; the tick is removed either way.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mPaused = true;
            event(VastEvent.pause, mEvents.get(VastEvent.pause));
        }
        mHandler.removeCallbacks(mTick);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
        mVideoView.stopPlayback();
        // VideoView needs a new uri after stopPlayback, so setVastModel must come before the next
        // play.
        mReady = false;
    }

    public int getCurrentTimeInSecond() {
        // Converts milliseconds to whole seconds, rounding down and clamping negatives to 0.
        return Math.max(0, mVideoView.getCurrentPosition() / 1000);
    }

    /**
     * Any exception from setVolume is ignored; before preparation there is no player, and
     * onPrepared applies the value instead.
     */
    private void applySound() {
        try {
            if (mPlayer != null)
                mPlayer.setVolume(mSoundOn ? 1f : 0f, mSoundOn ? 1f : 0f);
        } catch (Exception ignored) {
        }
    }

    /**
     * A null url list is passed on unchanged to the listener.
     */
    private void event(VastEvent event, List<String> urls) {
        if (mVastListener != null)
            mVastListener.onVastEvent(event, urls);
    }
}
