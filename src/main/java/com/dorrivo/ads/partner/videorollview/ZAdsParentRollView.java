/*
 * Runs a chain of video-roll ads inside one full-size black layout. It tries the queued configs
 * one at a time until one plays to the end or the queue runs out. loadAdsRoll takes the first
 * queued AdsConfig, builds the partner view named by its partner string, hooks that view to one
 * shared partner listener and stacks it over a spinner layout. The listener turns partner
 * callbacks into numeric roll events for the host listener. On failure or completion it dismisses
 * the current view and schedules the next config. The host drives playback through playAdsRoll,
 * pauseAdsRoll, resumeAdsRoll and dismissAdsRoll, which act on whichever partner views are held.
 */
package com.dorrivo.ads.partner.videorollview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsVideoSuiteListener;
import com.dorrivo.ads.partner.ZAdsPartnerRollListener;
import com.dorrivo.ui.LayoutSizes;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.util.ScreenUtils;
import com.dorrivo.util.TrackingSender;

import java.util.ArrayList;

public class ZAdsParentRollView extends RelativeLayout {

    private static final String TAG = "ZAdsParentRollView";

    /**
     * Fraction of the smaller screen side used for the spinner's width and height.
     */
    private static final double SKIP_INFO_SCALE = 0.15;

    private Context mAdsContext = null;

    /**
     * Set by the first partner load and never cleared, so only that first load is reported to the
     * host; any later load in the chain starts playing at once instead.
     */
    private boolean mAdsCalledLoaded = false;
    /**
     * Limits the started event (1) to one report per roll, even when several partners in the chain
     * start.
     */
    private boolean mAdsCalledStarted = false;

    /**
     * Queue of pending configs, consumed from the front by scheduleAdsRoll; it is the same list
     * object the caller passed in, so the caller's list shrinks as ads are tried.
     */
    private ArrayList<Object> mAdsRollData = null;
    private ZAdsVideoSuiteListener mAdsRollListener = null;
    private ZAdsPartnerRollListener mAdsPartnerListener = null;

    /**
     * Partner views in use; each is set by its playAds method and cleared by dismissAdsRoll, and a
     * null field makes play, pause and resume skip it.
     */
    private ZAdsDorrivoRollView mAdsDorrivoRollView = null;
    private ZAdsIMARollView mAdsIMARollView = null;
    private ZAdsFacebookRollView mAdsFacebookRollView = null;
    private RelativeLayout mWaitingLayout = null;
    private String mAdsContentId = "";

    public ZAdsParentRollView(Context context, ArrayList<Object> models, ZAdsVideoSuiteListener listener, String adsContentId) {
        super(context);
        this.mAdsContext = context;
        this.mAdsRollData = models;
        this.mAdsRollListener = listener;
        this.mAdsContentId = adsContentId;

        this.setBackgroundColor(Color.BLACK);

        ViewGroup.LayoutParams pF = new ViewGroup.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
        mWaitingLayout = new RelativeLayout(mAdsContext);
        mWaitingLayout.setLayoutParams(pF);
        mWaitingLayout.setBackgroundColor(Color.BLACK);

        // Example: on a 1080 by 1920 screen the smaller side is 1080, so the spinner is 162 square
        // (1080 × 0.15, truncated to int).
        int skip_info_size = (int) (Math.min(ScreenUtils.getScreenWidth(mAdsContext), ScreenUtils.getScreenHeight(mAdsContext)) * SKIP_INFO_SCALE);
        RelativeLayout.LayoutParams pS = new RelativeLayout.LayoutParams(skip_info_size, skip_info_size);
        pS.addRule(CENTER_IN_PARENT);
        ProgressBar mProgressBar = new ProgressBar(mAdsContext, null, android.R.attr.progressBarStyle);
        mProgressBar.getIndeterminateDrawable().setColorFilter(0xFF008FE5, android.graphics.PorterDuff.Mode.MULTIPLY);
        mProgressBar.setLayoutParams(pS);
        mWaitingLayout.addView(mProgressBar);
        // Added first, so each partner view added later with MATCH_PARENT is drawn above it and
        // covers the spinner.
        addView(mWaitingLayout);

        // Roll events: 0 loaded, 1 started, 2 completed, 3 clicked, -1 failed
        mAdsPartnerListener = new ZAdsPartnerRollListener() {

            @Override
            public void onLoaded() {
                super.onLoaded();
                try {
                    // The first load reports event 0 and leaves starting to the host's playAdsRoll
                    // call. Example: config A loads (event 0), the host plays it, and A completes
                    // with B still queued; B's load finds the flag set and calls playAdsRoll
                    // directly.
                    if (!mAdsCalledLoaded) {
                        mAdsCalledLoaded = true;
                        if (mAdsRollListener != null) {
                            mAdsRollListener.onAdsRollEvent(0);
                        }
                    } else {
                        playAdsRoll();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onStarted() {
                super.onStarted();
                try {
                    if (mAdsRollListener != null) {
                        if(!mAdsCalledStarted){
                            mAdsCalledStarted = true;
                            mAdsRollListener.onAdsRollEvent(1);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed() {
                super.onFailed();
                try {
                    // Removes the failed view before choosing the next step, so no stale partner
                    // receives later play or pause calls.
                    dismissAdsRoll();
                    // Failure is reported as -1 only when the queue is empty; otherwise the next
                    // queued config is tried.
                    if (mAdsRollData == null || mAdsRollData.size() == 0) {
                        if (mAdsRollListener != null) {
                            mAdsRollListener.onAdsRollEvent(-1);
                        }
                    } else {
                        scheduleAdsRoll();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onClicked() {
                super.onClicked();
                try {
                    if (mAdsRollListener != null) {
                        mAdsRollListener.onAdsRollEvent(3);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                try {
                    // Event 2 goes out only when the finishing ad leaves the queue empty. With
                    // configs left, the next one is loaded instead, and if it then fails with
                    // nothing after it, the roll ends with -1 rather than 2.
                    dismissAdsRoll();
                    if (mAdsRollData == null || mAdsRollData.size() == 0) {
                        if (mAdsRollListener != null) {
                            mAdsRollListener.onAdsRollEvent(2);
                        }
                    } else {
                        scheduleAdsRoll();
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * True once any partner in the chain has reported loaded; it stays true after that ad is
     * dismissed.
     */
    public boolean isAdsRollLoaded() {
        return mAdsCalledLoaded;
    }

    /**
     * Starts the chain by taking the first queued config; with an empty or null queue the host
     * gets -1 right away.
     */
    public void loadAdsRoll() {
        try {
            scheduleAdsRoll();
        } catch (Exception e) {
        }
    }

    /**
     * Each view is detached before its partner is dismissed, and its field is nulled so later
     * calls skip it; an exception stops the remaining steps and is only logged.
     */
    public void dismissAdsRoll() {
        try {
            if (mAdsDorrivoRollView != null) {
                ZAdsParentRollView.this.removeView(mAdsDorrivoRollView);
                mAdsDorrivoRollView.dismissAdsPartner();
                mAdsDorrivoRollView = null;
            }
            if (mAdsIMARollView != null) {
                ZAdsParentRollView.this.removeView(mAdsIMARollView);
                mAdsIMARollView.dismissAdsPartner();
                mAdsIMARollView = null;
            }
            if (mAdsFacebookRollView != null) {
                ZAdsParentRollView.this.removeView(mAdsFacebookRollView);
                mAdsFacebookRollView.dismissAdsPartner();
                mAdsFacebookRollView = null;
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "dismissAdsRoll", e);
        }
    }

    /**
     * Forwards play to every held partner view and does nothing with none held; the host calls it
     * for the first loaded ad, and onLoaded calls it for later ones.
     */
    public void playAdsRoll() {
        try {
            if (mAdsDorrivoRollView != null) {
                mAdsDorrivoRollView.playAdsPartner();
            }
            if (mAdsIMARollView != null) {
                mAdsIMARollView.playAdsPartner();
            }
            if(mAdsFacebookRollView != null){
                mAdsFacebookRollView.playAdsPartner();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "playAdsRoll", e);
        }
    }

    public void pauseAdsRoll() {
        try {
            if (mAdsDorrivoRollView != null) {
                mAdsDorrivoRollView.pauseAdsPartner();
            }
            if (mAdsIMARollView != null) {
                mAdsIMARollView.pauseAdsPartner();
            }
            if(mAdsFacebookRollView != null){
                mAdsFacebookRollView.pauseAdsPartner();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "pauseAdsRoll", e);
        }
    }

    public void resumeAdsRoll() {
        try {
            if (mAdsDorrivoRollView != null) {
                mAdsDorrivoRollView.resumeAdsPartner();
            }
            if (mAdsIMARollView != null) {
                mAdsIMARollView.resumeAdsPartner();
            }
            if(mAdsFacebookRollView != null){
                mAdsFacebookRollView.resumeAdsPartner();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "resumeAdsRoll", e);
        }
    }

    /**
     * Removes the head of the queue before dispatching, so a config is tried at most once. The
     * partner string must match one of three exact lower-case values. An unknown or null partner
     * reports -1 without trying the remaining configs, and an entry that is not an AdsConfig is
     * dropped with no event.
     */
    private void scheduleAdsRoll() {
        try {
            if (mAdsRollData == null || mAdsRollData.size() == 0) {
                if (mAdsRollListener != null) {
                    mAdsRollListener.onAdsRollEvent(-1);
                }
            } else {
                Object model = mAdsRollData.remove(0);
                if (model instanceof AdsConfig) {
                    AdsConfig data = (AdsConfig) model;
                    if (data.partner != null) {
                        if (data.partner.equals("dorrivo")) {
                            playAdsDorrivo(data);
                        } else if (data.partner.equals("ima")) {
                            playAdsIMA(data);
                        } else if(data.partner.equals("facebook")){
                            playAdsFacebook(data);
                        } else {
                            if (mAdsRollListener != null) {
                                mAdsRollListener.onAdsRollEvent(-1);
                            }
                        }
                    } else {
                        if (mAdsRollListener != null) {
                            mAdsRollListener.onAdsRollEvent(-1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "scheduleAdsRoll", e);
        }
    }

    /**
     * The listener is attached before loadAdsPartner so the load's callbacks reach the chain
     * logic; the request is tracked after the load call, and the view is attached last, above the
     * spinner.
     */
    private void playAdsDorrivo(AdsConfig data) {
        try {
            RelativeLayout.LayoutParams pF = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            mAdsDorrivoRollView = new ZAdsDorrivoRollView(mAdsContext, data);
            mAdsDorrivoRollView.setAdsPartnerListener(mAdsPartnerListener);
            mAdsDorrivoRollView.loadAdsPartner();
            checkIfHaveRequest(data);
            addView(mAdsDorrivoRollView, pF);
        } catch (Exception e) {
            Dorrivo.e(TAG, "playAdsDorrivo", e);
        }
    }

    /**
     * Same steps as playAdsDorrivo; the IMA view also receives the content id.
     */
    private void playAdsIMA(AdsConfig data) {
        try {
            RelativeLayout.LayoutParams pF = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            mAdsIMARollView = new ZAdsIMARollView(mAdsContext, data, mAdsContentId);
            mAdsIMARollView.setAdsPartnerListener(mAdsPartnerListener);
            mAdsIMARollView.loadAdsPartner();
            checkIfHaveRequest(data);
            addView(mAdsIMARollView, pF);
        } catch (Exception e) {
            Dorrivo.e(TAG, "playAdsIMA", e);
        }
    }

    /**
     * Same steps as playAdsIMA, using the Facebook partner view.
     */
    private void playAdsFacebook(AdsConfig data) {
        try {
            RelativeLayout.LayoutParams pF = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            mAdsFacebookRollView = new ZAdsFacebookRollView(mAdsContext, data, mAdsContentId);
            mAdsFacebookRollView.setAdsPartnerListener(mAdsPartnerListener);
            mAdsFacebookRollView.loadAdsPartner();
            checkIfHaveRequest(data);
            addView(mAdsFacebookRollView, pF);
        } catch (Exception e) {
            Dorrivo.e(TAG, "playAdsFacebook", e);
        }
    }

    /**
     * Reports an ad request to the tracking singleton with the content id; a null config sends
     * nothing, and a failing send is only logged.
     */
    private synchronized void checkIfHaveRequest(AdsConfig model) {
        if (model != null) {
            try {
                TrackingSender.getInstance().trackRequest(0, model, mAdsContentId);
            } catch (Exception e) {
                Dorrivo.e(TAG, "checkIfHaveRequest", e);
            }
        }
    }
}
