/*
 * Plays a VAST video in an Audience Network instream video view drawn over an HTML template in a
 * WebView, and fires VAST tracking URLs for player events. loadAdsPartner sizes this view, renders
 * the template into the WebView and requests the VAST ad. The loader's onCompleted builds the
 * video view from the media URL, stacks it on the template and loads it. The SDK then calls back
 * here: onAdLoaded shows the video, and impression, click and completion each map to a
 * FacebookAdEvent that onAdsVastEvent turns into tracking requests. destroyAdsPartner tears down
 * the views and clears config and listeners.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.model.ads.AdsEnvelope;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.model.render.AdTemplate;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.ContentJsonHelper;
import com.dorrivo.util.ItemBuilder;
import com.dorrivo.util.QuestionTabPresenter;
import com.dorrivo.util.TrackingSender;
import com.dorrivo.ui.LayoutSizes;
import com.lanmelix.vast.VastAd;
import com.lanmelix.vast.VastEvent;
import com.lanmelix.vast.VastLoader;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ZAdsFacebookVideoBanner extends ZAdsPartnerBannerAbstract implements InstreamVideoAdListener {

    private static final String TAG = ZAdsFacebookVideoBanner.class.getSimpleName();

    /**
     * Parent of both the template WebView and the video view; the video view is added later, so as
     * a FrameLayout child it draws on top.
     */
    private FrameLayout mRootLayout = null;
    /**
     * Set when the VAST loader completes; until then onAdsVastEvent sends nothing.
     */
    private VastAd mVastModel = null;
    private AdsConfig mAdsData = null;
    private AdsEnvelope mAdsRenderData = null;
    private InstreamVideoAdView mAdView = null;
    private ZAdsBannerSize mAdSize = null;
    /**
     * Sent along with every batch of tracking URLs.
     */
    private String mAdsContentId = "";

    /**
     * Player moments that have VAST tracking URLs; onAdsVastEvent picks the URL group for each
     * one.
     */
    enum FacebookAdEvent {

        STARTED,
        COMPLETED,
        CLOSED,
        CLICKED
    }

    public ZAdsFacebookVideoBanner(Context context,
                                   ZAdsBannerSize adSize,
                                   int width,
                                   int height,
                                   AdsConfig adCfig,
                                   String contentId) {

        super(context);

        try {

            this.mAdsWidth = width;
            this.mAdsHeight = height;
            this.mAdsData = adCfig;
            this.mAdSize = adSize;
            this.mAdsContentId = contentId;

            // The root frame is built here so loadAdsPartner can fill it; exceptions while storing
            // or building are swallowed without logging.
            mRootLayout = new FrameLayout(context);
            mRootLayout.setBackgroundColor(Color.parseColor("#2C2C2C"));
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            rootParams.gravity = Gravity.CENTER;
            mRootLayout.setLayoutParams(rootParams);
        } catch (Exception ignored) {}
    }

    @Override
    public void loadAdsPartner() {

        try {

            // Devices below API 21 get a render error without a request being made.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && mAdsListener != null) {

                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);

                return;
            }

            AudienceNetworkAds.initialize(mAdsContext);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);

            // Both sides must be positive for a fixed size; otherwise this view fills its parent.
            if(mAdsWidth > 0 && mAdsHeight > 0) {

                layoutParams = new LinearLayout.LayoutParams(mAdsWidth, mAdsHeight);
            }

            // This view itself is transparent; the dark backdrop comes from the root frame.
            setBackgroundColor(0x00000000);
            setLayoutParams(layoutParams);

            FrameLayout.LayoutParams templateLayoutParams = new FrameLayout.LayoutParams(LayoutSizes.MATCH_PARENT,
                    LayoutSizes.MATCH_PARENT);
            mAdsWebView0 = new WebView(getContext());
            mAdsWebView0.setScrollContainer(false);
            mAdsWebView0.setBackgroundColor(0x00000000);
            mAdsWebView0.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            mAdsWebView0.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mAdsWebView0.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    try {

                        // Only URLs containing "dorrivo" go to the click handler. Returning true
                        // for every URL means the WebView never navigates by itself.
                        if (url != null && url.contains("dorrivo")) {

                            ContentJsonHelper.getInstance().handleClick(url);
                        }
                    } catch (Exception ignore) {}

                    return true;
                }
            });

            // Consume move events so the template cannot be scrolled
            mAdsWebView0.setOnTouchListener(new View.OnTouchListener() {

                // Only move events return true; taps pass through, so links in the template still
                // reach shouldOverrideUrlLoading.
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });

            // The template is looked up by the size's string form and the config's template id,
            // then combined with the config into render data whose first template holds the HTML.
            AdTemplate adsTemplate = QuestionTabPresenter.getInstance().getTemplate(ZAdsBannerSize.toString(mAdSize), mAdsData.templateId);
            mAdsRenderData = ItemBuilder.getInstance().build(mAdsData, adsTemplate, mAdSize);

            String htmlContent = mAdsRenderData.adsRender.template0;
            mAdsWebView0.setLayoutParams(templateLayoutParams);
            mAdsWebView0.setVerticalScrollBarEnabled(false);
            mAdsWebView0.setHorizontalScrollBarEnabled(false);

            mAdsWebView0.loadDataWithBaseURL(null,htmlContent,"text/html","UTF-8",null);

            mRootLayout.addView(mAdsWebView0);

            FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(LayoutSizes.MATCH_PARENT,
                    LayoutSizes.WRAP_CONTENT);

            // 16:9 video area
            if(mAdsWidth > 0) {

                // The height follows 16:9 from the width with integer division: 640 wide gives
                // 360, 100 wide gives 56. Without a width, the video area wraps its content.
                videoLayoutParams = new FrameLayout.LayoutParams(mAdsWidth, (mAdsWidth * 9) / 16);
            }

            videoLayoutParams.gravity = Gravity.CENTER;

            try {

                // Final copy so the loader callback can use the params chosen above.
                final FrameLayout.LayoutParams finalVideoLayoutParams = videoLayoutParams;

                VastLoader.getInstance().load(mAdsData.vastUrl, new VastLoader.VastLoadListener() {

                    @Override
                    public void onError(int errorCode) {

                        try {

                            if (mAdsListener != null) {

                                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onCompleted(VastAd model) {

                        try {

                            // destroyAdsPartner clears mAdsData, so a VAST result arriving after
                            // teardown is dropped without building a player.
                            if(mAdsData == null) {

                                return;
                            }

                            mVastModel = model;

                            // A missing or invalid model, an empty media URL, or an exception
                            // while building each ends in a render error.
                            if(mVastModel != null && mVastModel.isValid(mAdsContext)) {

                                String videoUrl = mVastModel.getMediaFile(mAdsContext).getUrl();

                                if(videoUrl != null && videoUrl.length() != 0) {

                                    // The SDK ad size uses the same 16:9 height as the layout
                                    // params, so a 640 width gives 640x360.
                                    mAdView = new InstreamVideoAdView(mAdsContext,
                                            videoUrl,
                                            new AdSize(mAdsWidth,
                                                    (mAdsWidth * 9) / 16));

                                    mRootLayout.addView(mAdView, finalVideoLayoutParams);

                                    // The listener is set before loadAd so that onAdLoaded and
                                    // onError reach this object.
                                    mAdView.setAdListener(ZAdsFacebookVideoBanner.this);
                                    mAdView.loadAd();
                                } else {

                                    if(mAdsListener != null) {

                                        mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                                    }
                                }
                            } else {

                                if(mAdsListener != null) {

                                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                                }
                            }
                        } catch (Exception e) {

                            if(mAdsListener != null) {

                                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                            }
                        }
                    }
                });
            } catch (Exception e) {

                Dorrivo.e(TAG, "loadAdsPartner", e);
            }

            // The root frame is attached after the VAST request is started; the video view joins
            // it inside onCompleted.
            addView(mRootLayout);
        } catch (Exception e) {

            Dorrivo.e(TAG, e.toString());

            if(mAdsListener != null) {

                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
            }
        }
    }

    @Override
    public void pauseAdsPartner() {

    }

    @Override
    public void resumeAdsPartner() {

    }

    @Override
    public void destroyAdsPartner() {

        try {

            // The WebView is removed from the root frame before it is destroyed.
            if(mAdsWebView0 != null) {

                mAdsWebView0.clearCache(true);
                mAdsWebView0.destroyDrawingCache();
                if(mRootLayout != null) {

                    mRootLayout.removeView(mAdsWebView0);
                }
                mAdsWebView0.destroy();
                mAdsWebView0 = null;
            }

            if(mAdView != null) {

                mAdView.destroy();
            }

            // Clearing mAdsData makes a pending VAST onCompleted return early.
            mAdsData = null;
            mAdsListener = null;
            mAdsVastListener = null;
        } catch (Exception ignored) {}
    }

    @Override
    public void onAdVideoComplete(Ad ad) {

        try {

            Dorrivo.e(TAG, "onAdVideoComplete");

            // Hiding and disabling the finished video uncovers the template beneath it and stops
            // further clicks on the player.
            if(mAdView != null) {

                mAdView.setVisibility(View.INVISIBLE);
                mAdView.setClickable(false);
                mAdView.setEnabled(false);
            }

            if(mAdsListener != null) {

                mAdsListener.onNext();
            }

            // Complete tracking is sent before close tracking, after the listener has been told to
            // move on.
            onAdsVastEvent(FacebookAdEvent.COMPLETED);
            onAdsVastEvent(FacebookAdEvent.CLOSED);
        } catch (Exception ignored) {}
    }

    @Override
    public void onError(Ad ad, AdError adError) {

        try {

            if(mAdsListener != null && adError != null) {

                // As in the native banner, no-fill stays separate and every other code becomes a
                // render error; the failed ad is destroyed afterwards.
                if(adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {

                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                } else {

                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                }
            }

            if(ad != null) ad.destroy();
        } catch (Exception ignored) {}
    }

    @Override
    public void onAdLoaded(Ad ad) {

        try {

            Dorrivo.e(TAG, "onAdLoaded");

            // The listener hears of the load before the video is shown; mAdView exists here only
            // once onCompleted has created it.
            if(mAdsListener != null) {

                mAdsListener.onLoaded();
            }

            if(mAdView != null) {

                mAdView.show();
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onAdClicked(Ad ad) {

        try {

            Dorrivo.e(TAG, "onAdClicked");
            onAdsVastEvent(FacebookAdEvent.CLICKED);
        } catch (Exception ignored) {}
    }

    @Override
    public void onLoggingImpression(Ad ad) {

        try {

            Dorrivo.e(TAG, "onLoggingImpression");
            // The SDK impression callback is what triggers the start tracking.
            onAdsVastEvent(FacebookAdEvent.STARTED);
        } catch (Exception ignored) {}
    }

    // Sends the VAST tracking urls that belong to the given player event
    private void onAdsVastEvent(FacebookAdEvent event) {

        try {

            if(mVastModel != null) {

                List<String> impressionUrls = null;
                HashMap<VastEvent, List<String>> vastEvent = null;
                List<String> events = null;
                List<String> clickTrackings = null;
                String clickThrough = null;

                // The tracking map is read first, so if a later getter throws, the map is still
                // there for the switch.
                try {

                    vastEvent = mVastModel.getTrackingEvents();
                    impressionUrls = mVastModel.getImpressions();
                    clickThrough = mVastModel.getVideoClicks().getClickThrough();
                    clickTrackings = mVastModel.getVideoClicks().getClickTrackings();
                } catch (Exception e) {

                    Dorrivo.e(TAG, "onAdsVastEvent", e);
                }

                // STARTED and CLICKED fill this fresh list; COMPLETED and CLOSED replace it with
                // the map's own list, which may be null.
                events = new ArrayList<>();

                switch (event) {

                    case STARTED:

                        // For example, one impression, two creativeView and one start URL give
                        // four URLs sent in a single call.
                        if(impressionUrls != null && impressionUrls.size() != 0) {

                            events.addAll(impressionUrls);
                        }

                        List<String> creativeUrls = vastEvent.get(VastEvent.creativeView);
                        if(creativeUrls != null && creativeUrls.size() != 0) {

                            events.addAll(creativeUrls);
                        }

                        List<String> startUrls = vastEvent.get(VastEvent.start);
                        if(startUrls != null && startUrls.size() != 0) {

                            events.addAll(startUrls);
                        }

                        break;
                    case COMPLETED:

                        events = vastEvent.get(VastEvent.complete);

                        break;
                    case CLICKED:

                        // The click-through URL is sent as a tracking hit ahead of the
                        // click-tracking URLs.
                        if(clickThrough != null && clickThrough.length() != 0) {

                            events.add(clickThrough);
                        }

                        if(clickTrackings != null && clickTrackings.size() != 0) {

                            events.addAll(clickTrackings);
                        }

                        break;
                    case CLOSED:

                        events = vastEvent.get(VastEvent.close);

                        break;
                }

                // A null or empty group sends nothing.
                if(events != null && events.size() != 0) {

                    TrackingSender.getInstance().sendTracking(events, mAdsContentId);
                }
            }
        } catch (Exception e) {

            Dorrivo.e(TAG, "onAdsVastEvent", e);
        }
    }
}
