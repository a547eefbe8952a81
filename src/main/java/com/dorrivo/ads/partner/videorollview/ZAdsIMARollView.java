/*
 * Plays one video roll ad: a VAST document is fetched, its media file URL becomes the ad tag for
 * the IMA SDK, and the IMA ad plays inside a container view while lifecycle changes go out through
 * mAdsPartnerListener. The constructor builds the IMA loader and the view tree, loadAdsPartner
 * fetches the VAST document and requests ads, AdsLoaderListener receives and initialises the
 * AdsManager, and the LOADED event sets mIsAdLoaded so that playAdsPartner can start playback.
 * Each IMA event passes through onAdEvent, which first fires the matching VAST tracking URLs and
 * then updates views, flags and counters. Two one-second Handler loops share the ad state: a
 * progress watchdog reports failure after 10 ticks without playback progress, and a skip countdown
 * swaps its panel for a skip button once skipOffset seconds have passed.
 */
package com.dorrivo.ads.partner.videorollview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerRollAbstract;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.ui.LayoutSizes;
import com.dorrivo.manager.ConfigManager;
import com.dorrivo.manager.IdGenerator;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.util.ScreenUtils;
import com.dorrivo.util.TrackingSender;
import com.lanmelix.vast.VastAd;
import com.lanmelix.vast.VastEvent;
import com.lanmelix.vast.VastLoader;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the error listener for both the AdsLoader and the AdsManager and as the event listener
 * for the AdsManager, so loading failures and playback failures both reach onAdError.
 */
public class ZAdsIMARollView extends ZAdsPartnerRollAbstract implements AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {
    private static final double SKIP_INFO_SCALE = 0.15;
    private static final String TAG = "ZAdsIMARollView";
    private static final int VIDEO_STUCK_LIMIT_IN_SECS = 10;
    private AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    private String mAdsContentId;
    /**
     * Seconds counted by the skip runnable, one per tick, and compared against mAdsData.skipOffset
     * to decide when the skip button appears.
     */
    private int mSkipDuration = 0;
    /**
     * Set by onAdError; while true, neither CONTENT_RESUME_REQUESTED nor a skip tap reports
     * onCompleted, so a failed ad is not also reported as finished.
     */
    private boolean mAdsIsError = false;
    /**
     * Set on LOADED and cleared on ALL_ADS_COMPLETED; playAdsPartner starts the manager only while
     * it is true.
     */
    private boolean mIsAdLoaded = false;
    /**
     * True from CONTENT_PAUSE_REQUESTED until CONTENT_RESUME_REQUESTED or a skip tap; pause and
     * resume reach the manager only while it is true.
     */
    private boolean mIsAdDisplayed = false;
    /**
     * Latest playback time the watchdog has seen advance; a tick whose time is not greater than
     * this counts as stuck.
     */
    private float mAdsLastProgressTime = 0.0f;
    /**
     * Consecutive watchdog ticks without progress; an advancing tick resets it to 0, and reaching
     * 10 fails the ad.
     */
    private int mAdsStuckDuration = 0;
    /**
     * Created lazily by startProgressCounter with the no-argument Handler constructor, so ticks
     * run on the Looper of the thread that first starts the counter.
     */
    private Handler mAdsProgressHandler = null;
    private Runnable mAdsProgressRunnable = null;
    /**
     * Created lazily by startSkipCounter in the same way; stopAllCounter nulls both handlers so
     * the next start creates fresh ones.
     */
    private Handler mAdsSkipHandler = null;
    private Runnable mAdsSkipRunnable = null;
    /**
     * Black panel with a spinner, shown before and after the ad; hiding it is what lets
     * mContainerLayout take the space.
     */
    private RelativeLayout mWaitingLayout = null;
    /**
     * Hosts the IMA ad views and the loading overlay built by buildLoadingLayout.
     */
    private RelativeLayout mContainerLayout = null;
    /**
     * Spinner overlay built on CONTENT_PAUSE_REQUESTED; STARTED hides it and COMPLETED shows it
     * again.
     */
    private RelativeLayout mLoadingLayout = null;
    private ImaSdkFactory mSdkFactory;
    /**
     * Countdown and skip panels are built once on the first skippable STARTED and reused
     * afterwards.
     */
    private View mAdsCountDownPanel = null;
    private TextView mAdsCountDownText = null;
    private View mAdsSkipButtonPanel = null;
    private AdsConfig mAdsData = null;
    /**
     * Null until the VAST load completes; onAdsVastEvent sends nothing while it is null.
     */
    private VastAd mVastModel = null;

    /**
     * Builds the IMA loader before the views; any exception is only logged, so the view may be
     * left partly built.
     */
    public ZAdsIMARollView(Context context, AdsConfig pAdsData, String pContentId) {
        super(context);
        // Gives the content id a non-null value in case construction throws before pContentId is
        // stored.
        mAdsContentId = "";
        try {
            initAdViews();
            mAdsData = pAdsData;
            mAdsContentId = pContentId;
            setBackgroundColor(Color.BLACK);
            ViewGroup.LayoutParams lRollLayoutParams = new ViewGroup.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            LinearLayout lRollView = new LinearLayout(mAdsContext);
            lRollView.setLayoutParams(lRollLayoutParams);
            lRollView.setOrientation(LinearLayout.VERTICAL);
            lRollView.setBackgroundColor(Color.BLACK);
            addView(lRollView, lRollLayoutParams);
            mWaitingLayout = new RelativeLayout(mAdsContext);
            mWaitingLayout.setLayoutParams(lRollLayoutParams);
            mWaitingLayout.setBackgroundColor(Color.BLACK);
            // Spinner side is 15% of the shorter screen side; on a 1080x1920 screen that is
            // (int)(1080 * 0.15) = 162 px.
            int lProgressSize = (int) (Math.min(ScreenUtils.getScreenWidth(mAdsContext), ScreenUtils.getScreenHeight(mAdsContext)) * 0.15d);
            RelativeLayout.LayoutParams lProgressLayoutParams = new RelativeLayout.LayoutParams(lProgressSize, lProgressSize);
            lProgressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ProgressBar lProgress = new ProgressBar(mAdsContext, null, android.R.attr.progressBarStyle);
            // Tints the indeterminate spinner drawable by multiplying it with the fixed blue
            // colour.
            lProgress.getIndeterminateDrawable().setColorFilter(0xff008FE5, PorterDuff.Mode.MULTIPLY);
            lProgress.setLayoutParams(lProgressLayoutParams);
            mWaitingLayout.addView(lProgress);
            // The vertical LinearLayout holds the waiting layout first and the container second,
            // both MATCH_PARENT, so the container only gets room once the waiting layout is GONE.
            lRollView.addView(mWaitingLayout);
            mContainerLayout = new RelativeLayout(mAdsContext);
            mContainerLayout.setLayoutParams(lRollLayoutParams);
            mContainerLayout.setBackgroundColor(Color.BLACK);
            lRollView.addView(mContainerLayout);
        } catch (Exception e) {
            Dorrivo.e(TAG, "ZAdsIMARollView", e);
        }
    }

    @Override
    public void loadAdsPartner() {
        super.loadAdsPartner();
        try {
            // The VAST loader calls back with either a parsed model or an error code.
            VastLoader.getInstance().load(mAdsData.vastUrl, new VastLoader.VastLoadListener() {
                @Override
                public void onCompleted(VastAd vastModel) {
                    try {
                        mVastModel = vastModel;
                        // A null or invalid model ends the load with onFailed, and returns whether
                        // or not a listener is set.
                        if (mVastModel == null || !mVastModel.isValid(mAdsContext)) {
                            if (mAdsPartnerListener != null) {
                                mAdsPartnerListener.onFailed();
                                return;
                            }
                            return;
                        }
                        // The VAST media file URL is handed to IMA as the ad tag, so IMA plays
                        // that file, not the VAST URL itself.
                        String lAdTagUrl = mVastModel.getMediaFile(mAdsContext).getUrl();
                        if (lAdTagUrl == null || lAdTagUrl.length() == 0) {
                            if (mAdsPartnerListener != null) {
                                mAdsPartnerListener.onFailed();
                                return;
                            }
                            return;
                        }
                        // A new display container per request attaches IMA's rendering to
                        // mContainerLayout; the answer comes back through AdsLoaderListener or
                        // onAdError.
                        AdDisplayContainer lAdDisplayContainer = mSdkFactory.createAdDisplayContainer();
                        lAdDisplayContainer.setAdContainer(mContainerLayout);
                        AdsRequest request = mSdkFactory.createAdsRequest();
                        request.setAdTagUrl(lAdTagUrl);
                        request.setAdDisplayContainer(lAdDisplayContainer);
                        mAdsLoader.requestAds(request);
                    } catch (Exception e) {
                        if (mAdsPartnerListener != null) {
                            mAdsPartnerListener.onFailed();
                        }
                    }
                }

                @Override
                public void onError(int typeError) {
                    try {
                        if (mAdsPartnerListener != null) {
                            mAdsPartnerListener.onFailed();
                        }
                    } catch (Exception e) {
                    }
                }

            });
        } catch (Exception e) {
            Dorrivo.e(TAG, "loadAdsPartner", e);
        }
    }

    @Override
    public void playAdsPartner() {
        super.playAdsPartner();
        try {
            if (mAdsManager != null && mIsAdLoaded) {
                mAdsManager.start();
            }
            startProgressCounter();
        } catch (Exception e) {
            Dorrivo.e(TAG, "playAdsPartner", e);
        }
    }

    @Override
    public void pauseAdsPartner() {
        super.pauseAdsPartner();
        try {
            if (mAdsManager != null && mIsAdDisplayed) {
                mAdsManager.pause();
                if (mAdsProgressHandler != null && mAdsProgressRunnable != null) {
                    mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "pauseAdsPartner", e);
        }
    }

    @Override
    public void resumeAdsPartner() {
        super.resumeAdsPartner();
        try {
            if (mAdsManager != null && mIsAdDisplayed) {
                mAdsManager.resume();
                if (mAdsProgressRunnable != null) {
                    startProgressCounter();
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "resumeAdsPartner", e);
        }
    }

    @Override
    public void dismissAdsPartner() {
        super.dismissAdsPartner();
        try {
            if (mAdsManager != null) {
                mAdsManager.destroy();
                mAdsManager = null;
            }
            stopAllCounter();
        } catch (Exception e) {
            Dorrivo.e(TAG, "dismissAdsPartner", e);
        }
    }

    @Override
    public void onAdEvent(AdEvent event) {
        try {
            onAdsVastEvent(event);
            Dorrivo.d(TAG, "onAdEvent: " + event.getType());
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdEvent", e);
        }
        try {
            switch (event.getType()) {
                // Marks the ad as ready so playAdsPartner may call start, and tells the listener
                // it can play.
                case LOADED:
                    mIsAdLoaded = true;
                    if (mAdsPartnerListener != null) {
                        mAdsPartnerListener.onLoaded();
                        return;
                    }
                    return;
                case STARTED:
                    // mLoadingLayout is built on CONTENT_PAUSE_REQUESTED, which comes before
                    // STARTED in this flow.
                    mLoadingLayout.setVisibility(View.GONE);
                    // The countdown runs only for skippable ads with a positive offset; with
                    // skipOffset 0 no skip UI is built at all.
                    if (mAdsData.skippable && mAdsData.skipOffset > 0) {
                        if (mAdsCountDownPanel == null) {
                            mAdsCountDownPanel = buildCountDownPanel();
                        }
                        if (mAdsSkipButtonPanel == null) {
                            mAdsSkipButtonPanel = buildSkipButtonPanel();
                        }
                        startSkipCounter();
                        return;
                    }
                    return;
                case COMPLETED:
                    // Covers the container with the spinner between the end of this ad and the
                    // content resume or the next ad.
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    return;
                case CONTENT_PAUSE_REQUESTED:
                    // The ad now owns the screen; hiding the waiting layout hands the space to the
                    // container.
                    mIsAdDisplayed = true;
                    mWaitingLayout.setVisibility(View.GONE);
                    if (mAdsPartnerListener != null) {
                        mAdsPartnerListener.onStarted();
                    }
                    mLoadingLayout = buildLoadingLayout();
                    return;
                case CONTENT_RESUME_REQUESTED:
                    // The ad is over: both loops stop, the waiting layout returns, and completion
                    // is reported only if no error was seen.
                    mIsAdDisplayed = false;
                    stopAllCounter();
                    if (mWaitingLayout != null) {
                        mWaitingLayout.setVisibility(View.VISIBLE);
                    }
                    if (!mAdsIsError && mAdsPartnerListener != null) {
                        mAdsPartnerListener.onCompleted();
                        return;
                    }
                    return;
                case CLICKED:
                    if (mAdsPartnerListener != null) {
                        mAdsPartnerListener.onClicked();
                        return;
                    }
                    return;
                case ALL_ADS_COMPLETED:
                    // The manager is released here, and clearing mIsAdLoaded keeps a later
                    // playAdsPartner from trying to start it.
                    mIsAdLoaded = false;
                    if (mAdsManager != null) {
                        mAdsManager.destroy();
                        mAdsManager = null;
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e2) {
            Dorrivo.e(TAG, "onAdEvent", e2);
        }
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        try {
            Dorrivo.e(TAG, "onAdError");
            mAdsIsError = true;
            if (mAdsPartnerListener != null) {
                mAdsPartnerListener.onFailed();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdError", e);
        }
    }

    /**
     * Runs from the constructor before mAdsData is stored; it needs only the context. The inner
     * listener receives the AdsManager once a request succeeds.
     */
    private void initAdViews() {
        try {
            mSdkFactory = ImaSdkFactory.getInstance();
            mAdsLoader = mSdkFactory.createAdsLoader(mAdsContext);
            mAdsLoader.addAdErrorListener(this);
            mAdsLoader.addAdsLoadedListener(new AdsLoaderListener());
        } catch (Exception e) {
            Dorrivo.e(TAG, "initAdViews", e);
        }
    }

    /**
     * Cancels pending ticks and nulls handlers and runnables, so later starts build new ones and
     * resumeAdsPartner will not restart the watchdog.
     */
    private void stopAllCounter() {
        try {
            if (!(mAdsProgressHandler == null || mAdsProgressRunnable == null)) {
                mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
            }
            mAdsProgressHandler = null;
            mAdsProgressRunnable = null;
            if (!(mAdsSkipHandler == null || mAdsSkipRunnable == null)) {
                mAdsSkipHandler.removeCallbacks(mAdsSkipRunnable);
            }
            mAdsSkipHandler = null;
            mAdsSkipRunnable = null;
        } catch (Exception e) {
            Dorrivo.e(TAG, "stopAllCounter", e);
        }
    }

    private void startSkipCounter() {
        // Each call cancels any pending tick before posting one, so at most one skip tick is
        // queued.
        try {
            if (mAdsSkipHandler == null) {
                mAdsSkipHandler = new Handler();
            } else if (mAdsSkipRunnable != null) {
                mAdsSkipHandler.removeCallbacks(mAdsSkipRunnable);
            }
            // Shows skipOffset minus elapsed seconds and relies on mAdsCountDownText, which
            // buildCountDownPanel creates.
            mAdsCountDownText.setText("Bỏ qua quảng cáo sau " + (mAdsData.skipOffset - mSkipDuration) + " giây");
            if (mAdsSkipRunnable == null) {
                mAdsSkipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // With skipOffset 5: the text reads 5, ticks 1 to 4 repost and show 4 down
                        // to 1, and at tick 5 the count is no longer below 5, so the countdown
                        // hides and the skip button shows about 5 seconds after STARTED.
                        mSkipDuration++;
                        if (mSkipDuration < mAdsData.skipOffset) {
                            startSkipCounter();
                            return;
                        }
                        if (mAdsCountDownPanel != null) {
                            mAdsCountDownPanel.setVisibility(View.GONE);
                        }
                        if (mAdsSkipButtonPanel != null) {
                            mAdsSkipButtonPanel.setVisibility(View.VISIBLE);
                        }
                    }
                };
            }
            mAdsSkipHandler.postDelayed(mAdsSkipRunnable, 1000);
        } catch (Exception e) {
            Dorrivo.e(TAG, "startSkipCounter", e);
        }
    }

    /**
     * Adds a dark panel at the bottom right of this view, above the ad container, 30 dp from the
     * bottom, and stores its text view in mAdsCountDownText as a side effect; returns null if
     * building throws.
     */
    private LinearLayout buildCountDownPanel() {
        LinearLayout lSkipInfo = null;
        try {
            RelativeLayout.LayoutParams lPanelParams = new RelativeLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
            lPanelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lPanelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lPanelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lPanelParams.setMargins(0, ActivityHolder.dpToPx(mAdsContext, 0.0f), 0, ActivityHolder.dpToPx(mAdsContext, 30.0f));
            GradientDrawable lBackgroundButton = new GradientDrawable();
            lBackgroundButton.setColor(Color.parseColor("#333333"));
            lSkipInfo = new LinearLayout(mAdsContext);
            lSkipInfo.setLayoutParams(lPanelParams);
            lSkipInfo.setVisibility(View.VISIBLE);
            lSkipInfo.setOrientation(LinearLayout.HORIZONTAL);
            // View.setBackground exists from API 16; older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                lSkipInfo.setBackground(lBackgroundButton);
            } else {
                lSkipInfo.setBackgroundDrawable(lBackgroundButton);
            }
            LinearLayout.LayoutParams lInfoText = new LinearLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
            mAdsCountDownText = new TextView(mAdsContext);
            mAdsCountDownText.bringToFront();
            mAdsCountDownText.setId(IdGenerator.generateId());
            mAdsCountDownText.setLayoutParams(lInfoText);
            mAdsCountDownText.setTextColor(Color.WHITE);
            mAdsCountDownText.setPadding(ActivityHolder.dpToPx(mAdsContext, 24.0f), ActivityHolder.dpToPx(mAdsContext, 16.0f), ActivityHolder.dpToPx(mAdsContext, 24.0f), ActivityHolder.dpToPx(mAdsContext, 16.0f));
            lSkipInfo.addView(mAdsCountDownText, lInfoText);
            addView(lSkipInfo, lPanelParams);
        } catch (Exception e) {
        }
        return lSkipInfo;
    }

    /**
     * Builds the skip button with the same placement as the countdown panel, so the two occupy the
     * same spot and the skip runnable swaps which one is visible.
     */
    private LinearLayout buildSkipButtonPanel() {
        LinearLayout lSkipInfo = null;
        try {
            RelativeLayout.LayoutParams lPanelParams = new RelativeLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
            lPanelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lPanelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lPanelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lPanelParams.setMargins(0, ActivityHolder.dpToPx(mAdsContext, 0.0f), 0, ActivityHolder.dpToPx(mAdsContext, 30.0f));
            GradientDrawable lBackgroundButton = new GradientDrawable();
            lBackgroundButton.setColor(Color.parseColor("#333333"));
            lSkipInfo = new LinearLayout(mAdsContext);
            lSkipInfo.setLayoutParams(lPanelParams);
            // INVISIBLE keeps the panel laid out but hidden until the countdown ends.
            lSkipInfo.setVisibility(View.INVISIBLE);
            lSkipInfo.setOrientation(LinearLayout.HORIZONTAL);
            if (Build.VERSION.SDK_INT >= 16) {
                lSkipInfo.setBackground(lBackgroundButton);
            } else {
                lSkipInfo.setBackgroundDrawable(lBackgroundButton);
            }
            LinearLayout.LayoutParams lLayoutBody = new LinearLayout.LayoutParams(LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
            TextView lSkipText = new TextView(mAdsContext);
            lSkipText.bringToFront();
            lSkipText.setId(IdGenerator.generateId());
            lSkipText.setLayoutParams(lLayoutBody);
            lSkipText.setTextColor(Color.parseColor("#dedede"));
            lSkipText.setPadding(ActivityHolder.dpToPx(mAdsContext, 24.0f), ActivityHolder.dpToPx(mAdsContext, 16.0f), ActivityHolder.dpToPx(mAdsContext, 14.0f), ActivityHolder.dpToPx(mAdsContext, 16.0f));
            lSkipText.setText("Bỏ qua quảng cáo");
            // A tap ends the ad directly: it releases the manager, sets the displayed flag to
            // false, stops both loops, and reports completion unless an error was seen.
            lSkipInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (mAdsManager != null) {
                            mAdsManager.destroy();
                            mAdsManager = null;
                        }
                        mIsAdDisplayed = false;
                        stopAllCounter();
                        if (!mAdsIsError && mAdsPartnerListener != null) {
                            mAdsPartnerListener.onCompleted();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            lSkipInfo.addView(lSkipText, lLayoutBody);
            Drawable lSkipIcon = null;
            try {
                // The icon is read from a file under the configured resource path; if it is absent
                // or cannot be decoded the button shows text only.
                lSkipIcon = Drawable.createFromPath(ConfigManager.getInstance().getResourcePath() + "ic_skip.png");
            } catch (Exception e2) {
            }
            if (lSkipIcon != null) {
                LinearLayout.LayoutParams lSkipIconParams = new LinearLayout.LayoutParams(ActivityHolder.dpToPx(mAdsContext, 16.0f), ActivityHolder.dpToPx(mAdsContext, 16.0f));
                lSkipIconParams.gravity = Gravity.CENTER_VERTICAL;
                lSkipIconParams.setMargins(0, 0, ActivityHolder.dpToPx(mAdsContext, 14.0f), 0);
                ImageView lSkipImage = new ImageView(mAdsContext);
                lSkipImage.setLayoutParams(lSkipIconParams);
                lSkipImage.setImageDrawable(lSkipIcon);
                lSkipInfo.addView(lSkipImage, lSkipIconParams);
            }
            addView(lSkipInfo, lPanelParams);
        } catch (Exception e3) {
        }
        return lSkipInfo;
    }

    /**
     * Adds a full-size black overlay with a centred spinner to mContainerLayout; as the last child
     * added it draws above views added earlier. Each CONTENT_PAUSE_REQUESTED adds another one.
     */
    private RelativeLayout buildLoadingLayout() {
        RelativeLayout lWaitingPanel = null;
        try {
            RelativeLayout.LayoutParams lLayoutParams = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            // Same sizing as the constructor's spinner: 15% of the shorter screen side.
            int lProgressSize = (int) (Math.min(ScreenUtils.getScreenWidth(mAdsContext), ScreenUtils.getScreenHeight(mAdsContext)) * 0.15d);
            RelativeLayout.LayoutParams lProgressLayoutParams = new RelativeLayout.LayoutParams(lProgressSize, lProgressSize);
            lProgressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            lWaitingPanel = new RelativeLayout(mAdsContext);
            lWaitingPanel.setLayoutParams(lLayoutParams);
            lWaitingPanel.setBackgroundColor(Color.BLACK);
            ProgressBar lProgress = new ProgressBar(mAdsContext, null, android.R.attr.progressBarStyle);
            lProgress.getIndeterminateDrawable().setColorFilter(0xff008FE5, PorterDuff.Mode.MULTIPLY);
            lProgress.setLayoutParams(lProgressLayoutParams);
            lWaitingPanel.addView(lProgress);
            mContainerLayout.addView(lWaitingPanel, lLayoutParams);
        } catch (Exception e) {
            Dorrivo.e(TAG, "buildLoadingLayout", e);
        }
        return lWaitingPanel;
    }

    /**
     * Maps an IMA event type to VAST tracking URLs and hands them to TrackingSender with the
     * content id.
     */
    private void onAdsVastEvent(AdEvent pEvent) {
        try {
            if (mVastModel != null) {
                List<String> lVastEvents = null;
                HashMap<VastEvent, List<String>> lCreatives = null;
                String lClickThroughUrl = null;
                List<String> lClickTracking = null;
                // If one getter throws, the values read before it are kept; for example, if
                // getVideoClicks fails, impressions and tracking events are still set.
                try {
                    lCreatives = mVastModel.getTrackingEvents();
                    lVastEvents = mVastModel.getImpressions();
                    lClickThroughUrl = mVastModel.getVideoClicks().getClickThrough();
                    lClickTracking = mVastModel.getVideoClicks().getClickTrackings();
                } catch (Exception e) {
                    Dorrivo.e(TAG, "onAdsVastEvent", e);
                }
                List<String> lListTrackingUrl = new ArrayList<>();
                switch (pEvent.getType()) {
                    case LOADED:
                        break;
                    case STARTED:
                        // STARTED sends the impression URLs together with the creativeView and
                        // start trackers in one batch.
                        if (!(lVastEvents == null || lVastEvents.size() == 0)) {
                            lListTrackingUrl.addAll(lVastEvents);
                        }
                        List<String> lCreativeView = lCreatives.get(VastEvent.creativeView);
                        if (!(lCreativeView == null || lCreativeView.size() == 0)) {
                            lListTrackingUrl.addAll(lCreativeView);
                        }
                        List<String> lStart = lCreatives.get(VastEvent.start);
                        if (!(lStart == null || lStart.size() == 0)) {
                            lListTrackingUrl.addAll(lStart);
                        }
                        break;
                    case COMPLETED:
                        // Events below replace the list with the map entry, which may be null when
                        // the VAST has no such tracker; the check before sending covers that.
                        lListTrackingUrl = lCreatives.get(VastEvent.complete);
                        break;
                    case CONTENT_PAUSE_REQUESTED:
                        break;
                    case CONTENT_RESUME_REQUESTED:
                        break;
                    case CLICKED:
                        // On a click, the click-through URL itself goes into the batch along with
                        // the click-tracking URLs.
                        if (!(lClickThroughUrl == null || lClickThroughUrl.length() == 0)) {
                            lListTrackingUrl.add(lClickThroughUrl);
                        }
                        if (!(lClickTracking == null || lClickTracking.size() == 0)) {
                            lListTrackingUrl.addAll(lClickTracking);
                        }
                        break;
                    case ALL_ADS_COMPLETED:
                        // The end of all ads is reported with the VAST close trackers.
                        lListTrackingUrl = lCreatives.get(VastEvent.close);
                        break;
                    case FIRST_QUARTILE:
                        lListTrackingUrl = lCreatives.get(VastEvent.firstQuartile);
                        break;
                    case MIDPOINT:
                        lListTrackingUrl = lCreatives.get(VastEvent.midpoint);
                        break;
                    case THIRD_QUARTILE:
                        lListTrackingUrl = lCreatives.get(VastEvent.thirdQuartile);
                        break;
                    case PAUSED:
                        lListTrackingUrl = lCreatives.get(VastEvent.pause);
                        break;
                    case RESUMED:
                        lListTrackingUrl = lCreatives.get(VastEvent.resume);
                        break;
                    default:
                        break;
                }
                // Empty or missing lists send nothing.
                if (lListTrackingUrl != null && lListTrackingUrl.size() != 0) {
                    TrackingSender.getInstance().sendTracking(lListTrackingUrl, mAdsContentId);
                }
            }
        } catch (Exception e2) {
            Dorrivo.e(TAG, "onAdsVastEvent", e2);
        }
    }

    /**
     * One-second watchdog: each tick compares the reported playback time with the last advancing
     * time and counts ticks without progress.
     */
    private void startProgressCounter() {
        try {
            if (mAdsProgressHandler == null) {
                mAdsProgressHandler = new Handler();
            } else if (mAdsProgressRunnable != null) {
                mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
            }
            if (mAdsProgressRunnable == null) {
                mAdsProgressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // A missing manager or missing progress report also counts as stuck, so a
                        // manager that never arrives still ends in failure.
                        if (mAdsManager == null) {
                            mAdsStuckDuration++;
                        } else {
                            VideoProgressUpdate lVideoProgress = mAdsManager.getAdProgress();
                            if (lVideoProgress == null) {
                                mAdsStuckDuration++;
                            } else {
                                float time = lVideoProgress.getCurrentTime();
                                Dorrivo.d(TAG, "Video progress: " + time);
                                // Example: time advances to 3.2 s, resetting the count, then
                                // reports 3.2 for ten ticks; the count reaches 10 and the ad fails
                                // about 10 s after the stall.
                                if (time <= mAdsLastProgressTime) {
                                    mAdsStuckDuration++;
                                } else {
                                    mAdsStuckDuration = 0;
                                    mAdsLastProgressTime = time;
                                }
                            }
                        }
                        Dorrivo.d(TAG, "Video stuck in (secs): " + mAdsStuckDuration);
                        // The loop stops here without reposting, whether or not a listener is set.
                        if (mAdsStuckDuration >= 10) {
                            if (mAdsPartnerListener != null) {
                                Dorrivo.p(TAG, "Video stuck to long!!!");
                                mAdsPartnerListener.onFailed();
                                return;
                            }
                            return;
                        }
                        startProgressCounter();
                    }
                };
            }
            mAdsProgressHandler.postDelayed(mAdsProgressRunnable, 1000);
        } catch (Exception e) {
            Dorrivo.e(TAG, "startProgressCounter", e);
        }
    }

    /**
     * Receives the AdsManager once an ad request succeeds.
     */
    private class AdsLoaderListener implements AdsLoader.AdsLoadedListener {
        private AdsLoaderListener() {
        }

        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            mAdsManager = adsManagerLoadedEvent.getAdsManager();
            // Listeners are registered before init so that LOADED and any error raised during init
            // reach this view.
            mAdsManager.addAdErrorListener(ZAdsIMARollView.this);
            mAdsManager.addAdEventListener(ZAdsIMARollView.this);
            mAdsManager.init();
        }
    }
}
