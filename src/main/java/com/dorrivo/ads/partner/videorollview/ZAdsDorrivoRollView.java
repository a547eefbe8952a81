/*
 * Shows a skippable VAST video ad inside a black RelativeLayout and reports its lifecycle to the
 * partner listener inherited from ZAdsPartnerRollAbstract. loadAdsPartner builds a VideoControl
 * wired to a VastListener and a progress listener, covers it with a spinner layout, and asks
 * VastLoader for the VAST response; a valid response with a media URL is handed to the video
 * control. playAdsPartner starts playback, builds the countdown and skip panels, starts a
 * one-second watchdog that fails the ad after ten ticks without progress, and sends stored
 * impressions. Progress callbacks swap the countdown for the skip button, and dismissAdsPartner
 * stops the video and the watchdog and removes the views.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerRollAbstract;
import com.dorrivo.manager.ConfigManager;
import com.dorrivo.manager.IdGenerator;
import com.dorrivo.control.VideoControl;
import com.dorrivo.listener.VastListener;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.model.verification.VerificationGroup;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.ui.LayoutSizes;
import com.dorrivo.util.ScreenUtils;
import com.dorrivo.util.TrackingSender;
import com.lanmelix.vast.VastAd;
import com.lanmelix.vast.VastEvent;
import com.lanmelix.vast.VastLoader;

import java.util.List;

public class ZAdsDorrivoRollView extends ZAdsPartnerRollAbstract {
    private static final String TAG = ZAdsDorrivoRollView.class.getSimpleName();
    /**
     * Fraction of the shorter screen side used for the loading spinner's width and height.
     */
    private static final double SKIP_INFO_SCALE = 0.15;
    /**
     * Counted in watchdog ticks, which are posted one second apart, so about ten seconds without
     * forward progress triggers onFailed.
     */
    private static final int VIDEO_STUCK_LIMIT_IN_SECS = 10;
    private int mAdsGenVideoId = 0;
    /**
     * Highest playback second seen by the watchdog; a tick only counts as progress when the
     * current second is greater than this.
     */
    private int mAdsLastProgressTime = 0;
    /**
     * Consecutive watchdog ticks without progress; reset to zero on progress and by
     * stopAllCounter.
     */
    private int mAdsStuckDuration = 0;

    private AdsConfig mAdsData = null;
    private Handler mAdsProgressHandler = null;
    private Runnable mAdsProgressRunnable = null;

    private RelativeLayout mWaitingLayout = null;
    private VideoControl mAdsVideoControl = null;
    private View mAdsCountDownPanel = null;
    private TextView mAdsCountDownText = null;
    private View mAdsSkipButtonPanel = null;
    /**
     * Impression URLs kept from onVastLoadFinished and sent when playAdsPartner runs.
     */
    private List<String> mAdsVastImpressionWaiting = null;
    /**
     * Sent with every tracking and click call; setAdsContentId keeps it non-null.
     */
    private String mAdsContentId = "";

    protected VastListener mAdsVastListener = null;

    public ZAdsDorrivoRollView(Context context, AdsConfig adsConfig) {
        super(context);
        this.mAdsData = adsConfig;
        // Skip settings are forced on the passed AdsConfig object itself, replacing whatever it
        // carried, so any other holder of that object sees a skippable ad with a five-second
        // offset.
        this.mAdsData.skipOffset = 5L;
        this.mAdsData.skippable = true;

        this.mAdsGenVideoId = IdGenerator.generateId();
        // A zero from the generator is swapped for a fixed non-zero id before it is set on the
        // video control.
        this.mAdsGenVideoId = this.mAdsGenVideoId == 0 ? 1111 : this.mAdsGenVideoId;
        RelativeLayout.LayoutParams baseLP = new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT,
                LayoutSizes.MATCH_PARENT);
        this.setLayoutParams(baseLP);
        this.setBackgroundColor(Color.BLACK);

        this.mWaitingLayout = new RelativeLayout(this.mAdsContext);
        this.mWaitingLayout.setLayoutParams(baseLP);
        this.mWaitingLayout.setBackgroundColor(Color.BLACK);
        // For a 1080 by 1920 screen the shorter side is 1080, giving a spinner of 1080 * 0.15 =
        // 162 pixels square.
        int spinnerSize = (int) (Math.min(ScreenUtils.getScreenWidth(this.mAdsContext), ScreenUtils.getScreenHeight(
                this.mAdsContext)) * SKIP_INFO_SCALE);
        RelativeLayout.LayoutParams spinnerProgressLP = new RelativeLayout.LayoutParams(
                spinnerSize, spinnerSize);
        spinnerProgressLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        ProgressBar spinnerProgress = new ProgressBar(this.mAdsContext, null,
                android.R.attr.progressBarStyle);
        spinnerProgress.getIndeterminateDrawable().setColorFilter(-16740379, PorterDuff
                .Mode.MULTIPLY);
        spinnerProgress.setLayoutParams(spinnerProgressLP);
        // The waiting layout is only built here; it is added to this view in loadAdsPartner after
        // the video control, so it draws on top of the video until the first progress callback
        // removes it.
        this.mWaitingLayout.addView(spinnerProgress);
    }


    //------------------ implements for ZAdsPartnerRollAbstract
    @Override
    public void loadAdsPartner() {
        try {
            // The listener is created once and reused across calls; dismissAdsPartner clears it,
            // so a later load builds a new one.
            if (this.mAdsVastListener == null) {
                this.mAdsVastListener = new VastListener() {
                    @Override
                    public void onVastLoadFinished(VastAd vastAd) {
                        try {
                            Dorrivo.d(TAG, "onVastLoadFinished");
                            //config impression
                            mAdsVastImpressionWaiting = vastAd.getImpressions();
                            if (mAdsPartnerListener != null) {
                                mAdsPartnerListener.onLoaded();
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onVastLoadFinished", e);
                        }
                    }

                    @Override
                    public void onVastError(String errorCode, List<String> errorUrls) {
                        try {
                            Dorrivo.d(TAG, "onVastError");
                            // Stops the watchdog before reporting failure so it cannot also report
                            // a stuck video for the same ad.
                            stopAllCounter();
                            if (mAdsPartnerListener != null) {
                                mAdsPartnerListener.onFailed();
                            }
                            // Error tracking is sent after onFailed and only when at least one
                            // error URL was given.
                            if (errorUrls != null && errorUrls.size() != 0) {
                                TrackingSender.getInstance().sendErrorTracking(errorCode, errorUrls);
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onVastError", e);
                        }
                    }

                    @Override
                    public void onVastImpression(List<String> impressionUrls) {
                        try {
                            Dorrivo.d(TAG, "onVastImpression");
                            if (impressionUrls != null && impressionUrls.size() != 0) {
                                TrackingSender.getInstance().sendTracking(impressionUrls, mAdsContentId);
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onVastImpression", e);
                        }
                    }

                    @Override
                    public void onVastClick(String clickUrl, List<String> clickTrackingUrls) {
                        try {
                            Dorrivo.d(TAG, "onVastClick");
                            // Tracking URLs go out first, then the click-through URL if it is
                            // non-empty, then onClicked; each step is skipped independently when
                            // its input is null or empty.
                            if (clickTrackingUrls != null && clickTrackingUrls.size() != 0) {
                                TrackingSender.getInstance().sendTracking(clickTrackingUrls, mAdsContentId);
                            }
                            if (clickUrl != null && clickUrl.length() != 0) {
                                TrackingSender.getInstance().sendClick(mAdsData, clickUrl, mAdsContentId);
                            }
                            if (mAdsPartnerListener != null) {
                                mAdsPartnerListener.onClicked();
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onVastClick", e);
                        }
                    }

                    @Override
                    public void onVastEvent(VastEvent vastEvent, List<String> eventTrackingUrls) {
                        Dorrivo.d(TAG, "onVastEvent: " + vastEvent);
                        try {
                            if (eventTrackingUrls != null && eventTrackingUrls.size() != 0) {
                                TrackingSender.getInstance().sendTracking(eventTrackingUrls, mAdsContentId);
                            }
                            // Only the complete event ends the ad here: the watchdog is stopped
                            // and onCompleted is reported; every other event just sends its
                            // tracking URLs.
                            if (vastEvent == VastEvent.complete) {
                                stopAllCounter();
                                if (mAdsPartnerListener != null) {
                                    mAdsPartnerListener.onCompleted();
                                }
                            }
                        } catch (Exception e) {
                            Dorrivo.e(TAG, "onVastEvent", e);
                        }
                    }
                };
            }

            // The video control and its progress listener are built only on the first load; later
            // loads reuse them and only fetch a new VAST response.
            if (this.mAdsVideoControl == null) {
                RelativeLayout.LayoutParams videoLP = new RelativeLayout.LayoutParams(LayoutSizes
                        .MATCH_PARENT, LayoutSizes.MATCH_PARENT);
                videoLP.addRule(RelativeLayout.CENTER_IN_PARENT);
                this.mAdsVideoControl = new VideoControl(this.mAdsContext, mAdsVastListener);
                this.mAdsVideoControl.setId(this.mAdsGenVideoId);
                // Click, timer and sound controls of the video control are turned off and sound is
                // forced on, leaving the skip panel as the only on-screen control this view adds.
                this.mAdsVideoControl.setClickEnable(false);
                this.mAdsVideoControl.setTimerVisible(false);
                this.mAdsVideoControl.setSoundVisible(false);
                this.mAdsVideoControl.setSoundOn(true);
                this.mAdsVideoControl.setListener(new VideoControl.CurrentDurationListener() {
                    @Override
                    public void onCurrentDuration(int second, int total) {
                        // The first progress callback removes the spinner overlay and clears the
                        // field so later callbacks skip this step.
                        if (mWaitingLayout != null) {
                            removeView(mWaitingLayout);
                            mWaitingLayout = null;
                        }
                        if (mAdsData.skippable && mAdsData.skipOffset > 0) {
                            // With skipOffset 5: at second 2 the countdown shows 5 - 2 = 3
                            // remaining; at second 5 the countdown is hidden and the skip button
                            // shown. Because the countdown field is set to null once hidden, later
                            // callbacks below the offset no longer show it again.
                            if (second >= mAdsData.skipOffset) {
                                if (mAdsCountDownPanel != null && mAdsCountDownPanel
                                        .getVisibility() == View.VISIBLE) {
                                    mAdsCountDownPanel.setVisibility(View.INVISIBLE);
                                    mAdsCountDownPanel = null;
                                }
                                if (mAdsSkipButtonPanel != null && mAdsSkipButtonPanel
                                        .getVisibility() != View.VISIBLE) {
                                    // The skip panel is only switched to visible once; it stays
                                    // visible for the rest of playback.
                                    mAdsSkipButtonPanel.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (mAdsCountDownPanel != null) {
                                    mAdsCountDownPanel.setVisibility(View.VISIBLE);
                                    String countTxt = String.format("Bỏ qua sau %d giây",
                                            (mAdsData.skipOffset - second));
                                    mAdsCountDownText.setText(countTxt);
                                }
                            }
                        }
                    }
                });
                this.mAdsVideoControl.setLayoutParams(videoLP);
                this.addView(this.mAdsVideoControl, videoLP);
                // Added after the video control, so the spinner layout sits above it in drawing
                // order.
                this.addView(this.mWaitingLayout);
            }
            // Runs on every call, even when the video control already exists, so each load fetches
            // the VAST URL again.
            VastLoader.getInstance().load(this.mAdsData.vastUrl, new VastLoader.VastLoadListener() {
                @Override
                public void onError(int errorClass) {
                    try {
                        if (mAdsPartnerListener != null) {
                            mAdsPartnerListener.onFailed();
                        }
                    } catch (Exception e) {}
                }

                @Override
                public void onCompleted(VastAd vastAd) {
                    try {
                        mAdsData.verificationGroup = new VerificationGroup();
                        mAdsData.verificationGroup.base = vastAd;
                        // The ad fails when the response is null, not valid for this context, or
                        // its media file has an empty URL; only a usable media URL is passed to
                        // the video control.
                        if (mAdsData.verificationGroup.base != null
                                && mAdsData.verificationGroup.base.isValid(mAdsContext)) {
                            String files = mAdsData.verificationGroup.base.getMediaFile(mAdsContext).getUrl();
                            if (files != null && files.length() != 0) {
                                mAdsVideoControl.setVastModel(mAdsData.verificationGroup.base);
                            } else {
                                if (mAdsPartnerListener != null) {
                                    mAdsPartnerListener.onFailed();
                                }
                            }
                        } else {
                            if (mAdsPartnerListener != null) {
                                mAdsPartnerListener.onFailed();
                            }
                        }
                    } catch (Exception e) {
                        if (mAdsPartnerListener != null) {
                            mAdsPartnerListener.onFailed();
                        }
                    }
                }
            });
        } catch (Exception e) {}
    }

    @Override
    public void playAdsPartner() {
        try {
            // Nothing happens when called before loadAdsPartner has created the video control.
            if (this.mAdsVideoControl != null) {
                if (this.mAdsPartnerListener != null) {
                    // onStarted is reported before play() is called.
                    this.mAdsPartnerListener.onStarted();
                }
                this.mAdsVideoControl.play();
                if (this.mAdsData.skippable && this.mAdsData.skipOffset > 0) {
                    // Panels are built once and reused on later play calls; the countdown text
                    // starts at the full offset, for example 5, and the panel stays invisible
                    // until the first progress callback.
                    if (this.mAdsCountDownPanel == null) {
                        this.mAdsCountDownPanel = this.buildCountDownPanel();
                        String countTxt = String.format("Bỏ qua sau %d giây", this.mAdsData.skipOffset);
                        this.mAdsCountDownText.setText(countTxt);
                    }

                    if (this.mAdsSkipButtonPanel == null) {
                        this.mAdsSkipButtonPanel = this.buildSkipButtonPanel();
                    }
                }

                // Started after play so the watchdog's first check comes one second into playback.
                this.startProgressCounter();
                this.checkIfHaveImpression();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "playAdsPartner", e);
        }
    }

    @Override
    public void pauseAdsPartner() {
        try {
            // Pause does not stop the watchdog, so ticks keep counting while paused and a pause
            // longer than the stuck limit will report onFailed.
            if (this.mAdsVideoControl != null) {
                this.mAdsVideoControl.pause();
            }
        } catch (Exception e) {}
    }

    @Override
    public void resumeAdsPartner() {
        try {
            if (this.mAdsVideoControl != null) {
                this.mAdsVideoControl.play();
            }
        } catch (Exception e) {}
    }

    @Override
    public void dismissAdsPartner() {
        try {
            // The video control is only stopped and cleared when it reports ready; otherwise the
            // field keeps its reference while the rest of the cleanup still runs.
            if (this.mAdsVideoControl != null && this.mAdsVideoControl.isReady()) {
                this.mAdsVideoControl.pause();
                this.mAdsVideoControl.stop();
                this.mAdsVideoControl = null;
            }
            this.stopAllCounter();
            this.mAdsVastListener = null;
            // Removes the video, the spinner if still present, and both panels, while the panel
            // fields keep their references.
            this.removeAllViewsInLayout();
        } catch (Exception e) {}
    }

    //---------------- for counter
    private void startProgressCounter() {
        try {
            // The handler is created on the first call and reused; any pending tick is removed
            // first so only one tick is ever queued.
            if (this.mAdsProgressHandler == null) {
                this.mAdsProgressHandler = new Handler();
            } else {
                if (this.mAdsProgressRunnable != null) {
                    this.mAdsProgressHandler.removeCallbacks(this.mAdsProgressRunnable);
                }
            }

            // The runnable is created once and re-arms itself by calling this method again, giving
            // one tick per second until the stuck limit or stopAllCounter.
            if (this.mAdsProgressRunnable == null) {
                this.mAdsProgressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // check if video is in progress
                        if (mAdsVideoControl == null) {
                            // With no video control, as after dismissAdsPartner, every tick counts
                            // as stuck.
                            mAdsStuckDuration++;
                        } else {
                            int currentTimeInSec = mAdsVideoControl.getCurrentTimeInSecond();
                            Dorrivo.d(TAG, "Video progress: " + currentTimeInSec);
                            // A second equal to the last one counts as stuck, including 0 at the
                            // start; for example a video frozen at 3 seconds adds one per tick and
                            // reaches the limit after ten ticks.
                            if (currentTimeInSec <= mAdsLastProgressTime) {
                                mAdsStuckDuration++;
                            } else {
                                mAdsStuckDuration = 0;
                                mAdsLastProgressTime = currentTimeInSec;
                            }
                        }
                        Dorrivo.d(TAG, "Video stuck in (secs): " + mAdsStuckDuration);
                        // if video stuck too long, report failure
                        if (mAdsStuckDuration >= VIDEO_STUCK_LIMIT_IN_SECS) {
                            if (mAdsPartnerListener != null) {
                                Dorrivo.p(TAG, "Video stuck to long!!!");
                                mAdsPartnerListener.onFailed();
                            }
                        } else {
                            startProgressCounter();
                        }
                    }
                };
            }
            this.mAdsProgressHandler.postDelayed(this.mAdsProgressRunnable, 1 * 1000);
        } catch (Exception e) {
            Dorrivo.e(TAG, "startProgressCounter", e);
        }
    }

    private void stopAllCounter() {
        try {
            // Removing the pending tick before clearing the fields stops the runnable from firing
            // once more and re-arming itself.
            if (mAdsProgressHandler != null) {
                if (mAdsProgressRunnable != null) {
                    mAdsProgressHandler.removeCallbacks(mAdsProgressRunnable);
                }
            }
            // Clearing both fields makes the next startProgressCounter build a fresh handler and
            // runnable. The stuck count and last progress time are reset here as well.
            mAdsProgressHandler = null;
            mAdsProgressRunnable = null;
            mAdsLastProgressTime = 0;
            mAdsStuckDuration = 0;
        } catch (Exception e) {
            Dorrivo.e(TAG, "stopAllCounter", e);
        }
    }

    /**
     * Builds the hidden countdown panel at the bottom-right with a 10 dp bottom margin, stores its
     * text view in mAdsCountDownText and adds the panel to this view; returns null if building
     * throws.
     */
    private LinearLayout buildCountDownPanel() {
        LinearLayout panel = null;
        try {
            RelativeLayout.LayoutParams containerLP = new RelativeLayout.LayoutParams(LayoutSizes.WRAP_CONTENT,
                    LayoutSizes.WRAP_CONTENT);
            containerLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            containerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            containerLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            containerLP.setMargins(0, ActivityHolder.dpToPx(mAdsContext, 0.0F),
                    0,
                    ActivityHolder.dpToPx(mAdsContext, 10.0F));

            GradientDrawable panelDrawable = new GradientDrawable();
            panelDrawable.setColor(Color.parseColor("#90000000"));

            panel = new LinearLayout(this.mAdsContext);
            panel.setLayoutParams(containerLP);
            panel.setVisibility(View.INVISIBLE);
            panel.setOrientation(LinearLayout.HORIZONTAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                panel.setBackground(panelDrawable);
            } else {
                panel.setBackgroundDrawable(panelDrawable);
            }

            LinearLayout.LayoutParams skipLP = new LinearLayout.LayoutParams(LayoutSizes
                    .WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
            // The text view is kept in a field because the progress listener updates its text on
            // each callback.
            this.mAdsCountDownText = new TextView(this.mAdsContext);
            this.mAdsCountDownText.bringToFront();
            this.mAdsCountDownText.setId(IdGenerator.generateId());
            this.mAdsCountDownText.setLayoutParams(skipLP);
            this.mAdsCountDownText.setTextColor(Color.WHITE);
            this.mAdsCountDownText.setPadding(ActivityHolder.dpToPx(this.mAdsContext, 8.0F),
                    ActivityHolder.dpToPx(this.mAdsContext, 8.0F),
                    ActivityHolder.dpToPx(this.mAdsContext, 8.0F),
                    ActivityHolder.dpToPx(this.mAdsContext, 8.0F));
            panel.addView(this.mAdsCountDownText, skipLP);
            this.addView(panel, containerLP);
        } catch (Exception e) {}
        return panel;
    }

    /**
     * Builds the hidden skip panel in the same bottom-right spot as the countdown; it is added
     * later, so it draws above the countdown when both exist. Returns null if building throws.
     */
    private LinearLayout buildSkipButtonPanel() {
        LinearLayout panel = null;
        try {
            RelativeLayout.LayoutParams countdownContainerLP = new RelativeLayout.LayoutParams(
                    LayoutSizes.WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
            countdownContainerLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            countdownContainerLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            countdownContainerLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            countdownContainerLP.setMargins(0, ActivityHolder.dpToPx(mAdsContext, 0.0F),
                    0,
                    ActivityHolder.dpToPx(mAdsContext, 10.0F));

            GradientDrawable panelDrawable = new GradientDrawable();
            panelDrawable.setColor(Color.parseColor("#90000000"));

            panel = new LinearLayout(this.mAdsContext);
            panel.setLayoutParams(countdownContainerLP);
            panel.setVisibility(View.INVISIBLE);
            panel.setOrientation(LinearLayout.HORIZONTAL);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                panel.setBackground(panelDrawable);
            } else {
                panel.setBackgroundDrawable(panelDrawable);
            }

            LinearLayout.LayoutParams skipLP = new LinearLayout.LayoutParams(LayoutSizes
                    .WRAP_CONTENT, LayoutSizes.WRAP_CONTENT);
            TextView skipInfo = new TextView(this.mAdsContext);
            skipInfo.bringToFront();
            skipInfo.setId(IdGenerator.generateId());
            skipInfo.setLayoutParams(skipLP);
            skipInfo.setTextColor(Color.WHITE);
            skipInfo.setPadding(ActivityHolder.dpToPx(this.mAdsContext, 8.0F),
                    ActivityHolder.dpToPx(this.mAdsContext, 8.0F),
                    ActivityHolder.dpToPx(this.mAdsContext, 8.0F),
                    ActivityHolder.dpToPx(this.mAdsContext, 8.0F));
            skipInfo.setText("Bỏ qua");

            // The whole panel is clickable; a skip is reported as onCompleted after the watchdog
            // and video are stopped, and nothing happens once the video control has been cleared.
            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (mAdsVideoControl != null) {
                            stopAllCounter();
                            mAdsVideoControl.stop();
                            if (mAdsPartnerListener != null) {
                                mAdsPartnerListener.onCompleted();
                            }
                        }
                    } catch (Exception e) {}
                }
            });
            panel.addView(skipInfo, skipLP);

            Drawable skipIcon = null;
            try {
                // The icon is read from the configured resource directory; when the file is
                // missing or unreadable the panel shows only the text.
                skipIcon = Drawable.createFromPath(ConfigManager.getInstance().getResourcePath() + "ic_skip.png");
            } catch (Exception e) {
            }
            if (skipIcon != null) {
                // The 16 dp icon sits after the text with an 8 dp right margin and is centred
                // vertically.
                LinearLayout.LayoutParams skipIconLP = new LinearLayout.LayoutParams(
                        ActivityHolder.dpToPx(this.mAdsContext, 16.0F),
                        ActivityHolder.dpToPx(this.mAdsContext, 16.0F));
                skipIconLP.gravity = Gravity.CENTER_VERTICAL;
                skipIconLP.setMargins(0, 0, ActivityHolder.dpToPx(this.mAdsContext, 8.0F), 0);
                ImageView skipIconImg = new ImageView(this.mAdsContext);
                skipIconImg.setLayoutParams(skipIconLP);
                skipIconImg.setImageDrawable(skipIcon);
                panel.addView(skipIconImg, skipIconLP);
            }
            this.addView(panel, countdownContainerLP);
        } catch (Exception e) {}
        return panel;
    }

    //------------------ custom
    private void checkIfHaveImpression() {
        try {
            // Sends the impression URLs stored by onVastLoadFinished, if any; each play call sends
            // them again.
            if (this.mAdsVastImpressionWaiting != null && this.mAdsVastImpressionWaiting.size() != 0) {
                TrackingSender.getInstance().sendTracking(this.mAdsVastImpressionWaiting, this.mAdsContentId);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "checkIfHaveImpression", e);
        }
    }

    public void setAdsContentId(String id) {
        try {
            // Null becomes an empty string so tracking calls never receive null.
            this.mAdsContentId = id == null ? "" : id;
        } catch (Exception e) {}
    }

    public String getAdsContentId() {
        try {
            return this.mAdsContentId;
        } catch (Exception e) {}
        return "";
    }
}
