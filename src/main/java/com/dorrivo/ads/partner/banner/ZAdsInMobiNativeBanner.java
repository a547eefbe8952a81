package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.content.ContentViewState;
import com.dorrivo.ui.LayoutSizes;
import com.dorrivo.model.AdObject;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.model.ads.AdsEnvelope;
import com.dorrivo.model.render.AdTemplate;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.ItemBuilder;
import com.dorrivo.util.QuestionTabPresenter;
import com.dorrivo.util.TrackingSender;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ZAdsInMobiNativeBanner
 * Banner ADS INMOBI
 */
public final class ZAdsInMobiNativeBanner extends ZAdsPartnerBannerAbstract implements InMobiNative.NativeAdListener {

    private static final String TAG = ZAdsInMobiNativeBanner.class.getSimpleName();
    private RelativeLayout mRootLayout = null;
    private LinearLayout mClickLayout = null;
    private InMobiNative mInMobiNative = null;
    private ZAdsBannerSize mAdsSize = null;
    private AdObject mInMobi;
    private AdsEnvelope mAdsData = null;
    private String mAdsContentId = "";

    /**
     * Stores the container and banner sizes, the mediation ad object and the content id sent with
     * each impression tracker. Loading starts only in loadAdsPartner.
     */
    public ZAdsInMobiNativeBanner(
            Context context, ZAdsBannerSize containerSize,
            int containerWidth, int containerHeight, AdObject mInMobi,
            String mAdsContentId) {
        super(context);

        try {

            // Container sizes
            this.mAdsWidth = containerWidth;
            this.mAdsHeight = containerHeight;

            // Container size
            this.mAdsSize = containerSize;

            // Mediation
            this.mInMobi = mInMobi;

            // Session
            this.mAdsContentId = mAdsContentId;

            // RootLayout
            mRootLayout = new RelativeLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutSizes.MATCH_PARENT,
                    LayoutSizes.MATCH_PARENT
            );

            mRootLayout.setLayoutParams(params);

        } catch (Exception ex) {

        }
    }

    /**
     * loadAdsPartner
     */
    @Override
    public void loadAdsPartner() {

        try {

            // A null or blank partner code, including one of only spaces, is reported as no fill,
            // like the other failures below.
            if (mInMobi == null || mInMobi.adUnitId == null || mInMobi.adUnitId.trim().length() == 0) {
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                }
                return;
            }

            // InMobi placement data
            String[] recSplit = mInMobi.adUnitId.split("/");

            // Plc
            if (recSplit == null || recSplit.length != 2) {

                // The partner code must be exactly account/placement. "abc/123" passes, while
                // "abc" or "abc/" fails because split drops trailing empty parts.
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                }

                return;
            }

            // Ids
            String accountId = recSplit[0];
            String placementId = recSplit[1];

            // Account
            InMobiSdk.init(Dorrivo.SharedContext, accountId);

            // Logs
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);

            // Location is ready
            if (mInMobi != null && mInMobi.latitude != 0 && mInMobi.longitude != 0) {

                // Init location
                Location l = new Location("vi");
                // Location is set only when both coordinates are non-zero, so a point with exactly
                // 0 on either axis counts as unknown.
                l.setLatitude(mInMobi.latitude);
                l.setLongitude(mInMobi.longitude);

                // Let's InMobi know it
                InMobiSdk.setLocation(l);
            }

            // Plc
            long plc;

            // Parsing
            try {

                // Try parsing to long
                plc = Long.valueOf(placementId);

            } catch (Exception ex) {

                // Error callback
                if (mAdsListener != null) {
                    // A placement that Long.valueOf cannot parse, such as "12ab" or one too large
                    // for a long, is reported as no fill.
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                }

                return;
            }

            // Confirm
            if (plc == -1) {

                // Error callback
                if (mAdsListener != null) {
                    // -1 is refused like an unparsable placement.
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                }

                return;
            }

            // Native instance
            mInMobiNative = new InMobiNative(Dorrivo.SharedContext, plc, this);
            // This object is the listener, so the result arrives in onAdLoadSucceeded or
            // onAdLoadFailed.
            mInMobiNative.load();

        } catch (Exception ex) {
            // Error callback
            if (mAdsListener != null) {
                mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
            }
        }
    }

    /**
     * destroyAdsPartner
     */
    @Override
    public void destroyAdsPartner() {

        try {

            // Release WebView
            if (mAdsWebView0 != null) {
                mAdsWebView0.clearCache(true);
                mAdsWebView0.destroyDrawingCache();
                if (mRootLayout != null) {
                    mRootLayout.removeView(mAdsWebView0);
                }
                mAdsWebView0.destroy();
                mAdsWebView0 = null;
            }

            // Cleanup contents
            if (mInMobiNative != null) {
                // The native ad is destroyed before its reference is dropped.
                mInMobiNative.destroy();
                mInMobiNative = null;
            }

            // Standard
            mAdsData = null;
            mClickLayout = null;
            // With the listener cleared, later callbacks report to no one.
            mAdsListener = null;
            mInMobi = null;

        } catch (Exception ev) {

        }

    }

    /**
     * pauseAdsPartner
     */
    @Override
    public void pauseAdsPartner() {
        // Do nothing
    }

    /**
     * resumeAdsPartner
     */
    @Override
    public void resumeAdsPartner() {
        // Do nothing
    }

    /**
     * Invoked when an ad is received from InMobi server.
     *
     * @param nativeAd The ad object that was loaded.
     */
    @Override
    public void onAdLoadSucceeded(InMobiNative nativeAd) {

        try {

            // The ad is rendered when the callback is for the current native instance, or when no
            // listener is set. A stale instance with a listener set falls to the else branch and
            // reports a render error.
            if ((nativeAd != null && nativeAd == this.mInMobiNative)
                    || this.mAdsListener == null) {

                JSONObject content = mInMobiNative.getCustomAdContent();
                if (content == null && mAdsListener != null) {
                    this.mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                    return;
                }

                // Image
                String image = null;

                // Screenshots
                if (content.has("screenshots")) {
                    // The main image comes only from screenshots.url. When it is missing or empty
                    // and a listener is set, the listener gets a render error.
                    JSONObject so = content.optJSONObject("screenshots");
                    if (so != null && so.has("url")) {
                        image = so.optString("url", "");
                    }
                }

                // Error
                if ((image == null || image.length() == 0) && mAdsListener != null) {
                    this.mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                    return;
                }

                // Icon
                String icon = null;

                // Icon
                if (mInMobiNative.getAdIconUrl() != null) {
                    // An icon URL is also required, and an ad without one is refused the same way.
                    icon = mInMobiNative.getAdIconUrl();
                }

                // Error
                if ((icon == null || icon.length() == 0) && mAdsListener != null) {
                    this.mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                    return;
                }

                // AdsConfig
                AdsConfig adsConfig = new AdsConfig();
                // Texts are passed through TextFormatter with the banner size before filling the
                // config.
                String buttonText = ContentViewState.formatCallToAction(mAdsSize, mInMobiNative.getAdCtaText());
                String title = ContentViewState.formatHeadline(mAdsSize, mInMobiNative.getAdTitle());
                String description = ContentViewState.formatBody(mAdsSize, mInMobiNative.getAdDescription());

                adsConfig.title = title;
                adsConfig.callToAction = buttonText;
                adsConfig.summary = description;
                // The description fills every body-like field and the title fills both title and
                // headline, so any of these template slots finds a value.
                adsConfig.body = description;
                adsConfig.headline = title;
                adsConfig.caption = description;
                adsConfig.description = description;
                adsConfig.partner = "inmobi";
                adsConfig.imageUrl = image;
                adsConfig.bannerUrl = image;

                // Standard
                adsConfig.iconUrl = icon;
                adsConfig.rating = mInMobiNative.getAdRating();
                adsConfig.detail = description;
                adsConfig.extras = null;
                adsConfig.metadata = null;

                // Tracking and media come from the mediation ad object, not from InMobi. The media
                // list always holds exactly one entry.
                adsConfig.primaryTracking = mInMobi.primaryTracking;
                adsConfig.secondaryTracking = mInMobi.secondaryTracking;

                ArrayList<String> videos = new ArrayList<>();
                videos.add(mInMobi.mediaUrl);
                adsConfig.mediaUrls = videos;

                // Template
                AdTemplate template = QuestionTabPresenter.getInstance().getTemplate(
                        ZAdsBannerSize.toString(mAdsSize), adsConfig.partner);

                // Processed ads envelope
                mAdsData = ItemBuilder.getInstance().build(adsConfig, template, mAdsSize);

                // WebView
                mAdsWebView0 = new WebView(this.getContext());
                // A fresh transparent, non-scrolling WebView with no cache renders the envelope
                // HTML built from the template.
                mAdsWebView0.setScrollContainer(false);
                mAdsWebView0.setBackgroundColor(Color.TRANSPARENT);

                mAdsWebView0.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                mAdsWebView0.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                mAdsWebView0.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {

                        try {

                            // Listener
                            if (mAdsListener != null) {
                                // Loaded and impression are reported when the page finishes, not
                                // when InMobi returns the ad.
                                mAdsListener.onLoaded();
                                mAdsListener.onImpression();
                            }

                        } catch (Exception ev) {

                        }

                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode,
                                                String description, String failingUrl) {

                        super.onReceivedError(view, errorCode, description, failingUrl);

                        try {

                            // Listener
                            if (mAdsListener != null) {
                                // Any WebView load error becomes a render error.
                                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                            }

                        } catch (Exception ev) {

                        }
                    }
                });

                // Disable drag
                mAdsWebView0.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true only for ACTION_MOVE consumes drags so the content cannot
                        // be scrolled. Other events are left to the WebView.
                        return (event.getAction() == MotionEvent.ACTION_MOVE);
                    }
                });

                // Content
                String content0 =
                        mAdsData.adsRender.template0;

                // Webview layout params
                LinearLayout.LayoutParams pars = new LinearLayout.LayoutParams(
                        LayoutSizes.MATCH_PARENT,
                        LayoutSizes.MATCH_PARENT
                );

                // Sizes
                if (mAdsWidth > 0 && mAdsHeight > 0) {
                    // The explicit size is used only when both sides are positive. The same params
                    // go to this view, the WebView and the click layout, so the overlay covers the
                    // ad exactly.
                    pars = new LinearLayout.LayoutParams(
                            mAdsWidth,
                            mAdsHeight
                    );
                }

                // Container
                this.setLayoutParams(pars);

                // Apply sizes on WebView
                mAdsWebView0.setLayoutParams(pars);

                // No scrollbar
                mAdsWebView0.setVerticalScrollBarEnabled(false);
                mAdsWebView0.setHorizontalScrollBarEnabled(false);

                // Refresh
                mAdsWebView0.loadDataWithBaseURL(null, content0, "text/html", "UTF-8", null);

                // Add WebView to RootLayout
                mRootLayout.addView(mAdsWebView0, pars);

                // Click layout
                mClickLayout = new LinearLayout(this.getContext());
                // The click layout is added after the WebView, so it sits on top and receives
                // every tap on the ad.
                mClickLayout.setLayoutParams(pars);

                // Click enabled
                mClickLayout.setClickable(true);
                mClickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            // Click report
                            if (mInMobiNative != null) {
                                // The click is reported to InMobi, which also opens the landing
                                // page, before the listener hears of it.
                                mInMobiNative.reportAdClickAndOpenLandingPage();
                            }

                            // Listener
                            if (mAdsListener != null) {
                                mAdsListener.onClicked();
                            }

                        } catch (Exception ex) {

                            // If reporting throws, the failure is only logged and the listener
                            // gets no click.
                            Dorrivo.e(TAG, "onClick", ex);
                        }

                    }
                });

                // Impression
                if (content.has("impressionTrackers")) {

                    JSONArray trackers = content.optJSONArray("impressionTrackers");

                    // Impression trackers fire here when the ad is built, before the WebView has
                    // finished loading. Each is sent with mAdsContentId.
                    if (trackers != null && trackers.length() != 0) {

                        for (int i = 0; i < trackers.length(); i++) {

                            String link = trackers.optString(i, "");

                            // Blank entries are skipped. Every other URL has each "$TS" replaced
                            // with the current time in milliseconds.
                            if (link == null || link.trim().length() == 0) {
                                continue;
                            }

                            // Append timestamp
                            link = link.replace(
                                    "$TS", System.currentTimeMillis() + "");

                            // Send tracking
                            TrackingSender.getInstance().sendTracking(link, mAdsContentId);
                        }
                    }
                }

                // Add clickLayout to RootLayout
                mRootLayout.addView(mClickLayout, pars);

                // Add Root to ContentLayout
                this.addView(mRootLayout);

            } else {

                // Error
                this.mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
            }

        } catch (Exception ev) {

            // Any exception here is logged and reported to the listener as a render error.
            Dorrivo.e(TAG, ev.toString());
            if (mAdsListener != null) {
                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
            }
        }

    }

    /**
     * Invoked when nativeAd.load() fails to get an ad
     *
     * @param nativeAd                The ad object that failed to load
     * @param inMobiAdRequestStatus The reason for failure
     */
    @Override
    public void onAdLoadFailed(InMobiNative nativeAd,
                               InMobiAdRequestStatus inMobiAdRequestStatus) {

        try {

            // Listener
            if (mAdsListener != null && inMobiAdRequestStatus != null) {
                // Only NO_FILL maps to no fill, and other statuses are render errors. A null
                // status reports nothing.
                if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {

                    // No-Fill
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                } else {

                    // Other
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                }
            }

            // The failed instance is destroyed after the listener has been told.
            if (nativeAd != null)
                nativeAd.destroy();

            Dorrivo.e(TAG, "onError: " + inMobiAdRequestStatus.getMessage());

        } catch (Exception ev) {
            Dorrivo.e(TAG, "onAdLoadFailed: ");
        }

    }

    /**
     * Invoked when full screen content is dismissed.
     *
     * @param nativeAd The ad object for which full screen content was dismissed
     */
    @Override
    public void onAdFullScreenDismissed(InMobiNative nativeAd) {
        Dorrivo.e(TAG, "onAdFullScreenDismissed");
    }

    /**
     * Invoked just before full screen content will be displayed.
     *
     * @param nativeAd The ad object that is about to display full screen content
     */
    @Override
    public void onAdFullScreenWillDisplay(InMobiNative nativeAd) {
        Dorrivo.e(TAG, "onAdFullScreenWillDisplay");
    }

    /**
     * Invoked when full screen content is displayed.
     *
     * @param nativeAd The ad object for which full screen content was displayed
     */
    @Override
    public void onAdFullScreenDisplayed(InMobiNative nativeAd) {
        Dorrivo.e(TAG, "onAdFullScreenDisplayed");
    }

    /**
     * Invoked when the user leaves the app because of an ad action.
     *
     * @param nativeAd The ad object that caused the user to leave the application
     */
    @Override
    public void onUserWillLeaveApplication(InMobiNative nativeAd) {
        Dorrivo.e(TAG, "onUserWillLeaveApplication");
    }

    /**
     * Invoked when an impression has been recorded for an ad.
     *
     * @param nativeAd The ad object for which impression is recorded.
     */
    @Override
    public void onAdImpressed(InMobiNative nativeAd) {
        // Only logged. Impressions are reported from onPageFinished instead.
        Dorrivo.e(TAG, "onAdImpressed");
    }

    /**
     * Invoked when an ad gets a click.
     *
     * @param nativeAd The ad object that received the click action
     */
    @Override
    public void onAdClicked(InMobiNative nativeAd) {
        // Only logged. Clicks are reported from the click layout instead.
        Dorrivo.e(TAG, "onAdClicked");
    }

    /**
     * Invoked when the media playback is complete.
     *
     * @param nativeAd The native ad object for which media playback is complete.
     */
    @Override
    public void onMediaPlaybackComplete(InMobiNative nativeAd) {
        Dorrivo.e(TAG, "onMediaPlaybackComplete");
    }

    /**
     * Invoked when the ad status changes.
     *
     * @param nativeAd The ad object for which status was changed
     */
    @Override
    public void onAdStatusChanged(InMobiNative nativeAd) {
        Dorrivo.e(TAG, "onAdStatusChanged");
    }


    @Override
    public void onUserSkippedMedia(InMobiNative nativeAd) {
        Dorrivo.e(TAG, "onUserSkippedMedia");
    }
}
