/*
 * Loads one native ad through the Google Mobile Ads SDK and shows it as an HTML banner in a
 * WebView. loadAdsPartner builds an AdLoader that accepts install, content and unified native ads,
 * then sends a request carrying optional location, content URL and targeting keywords. When an ad
 * arrives, its callback stores it and calls loadAdsFormatView. That method checks the required
 * assets, copies the ad's text and image URLs into an AdsConfig, and turns them into an envelope
 * through ItemBuilder and a size-specific template. It then loads the envelope's HTML into a
 * WebView under a clickable overlay and wraps both in the SDK's native ad view. SDK and WebView
 * events go to the inherited mAdsListener, and destroyAdsPartner releases the ads, the WebView and
 * the listener.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Each instance serves one ad request. The delivered ad object, its SDK container view and the
 * WebView stay in fields until destroyAdsPartner releases them.
 */
public final class ZAdsGoogleDFPNativeBanner extends ZAdsPartnerBannerAbstract {
    private final static String TAG = ZAdsGoogleDFPNativeBanner.class
            .getSimpleName();

    /**
     * Picks which loaded-ad field loadAdsFormatView reads and which SDK container view it builds
     * for that ad.
     */
    private enum AdvanceAdFormat {
        INSTALL_AD, CONTENT_AD, UNIFIED_AD
    }

    /**
     * Created in the constructor, so it exists before any load callback. It stacks the WebView and
     * the click overlay, is added into the SDK ad view, and is registered there as the headline
     * and body view.
     */
    private RelativeLayout mRootLayout;
    /**
     * Clickable layer above the WebView, registered with the SDK ad view as the call-to-action
     * view, so taps on the banner reach the SDK as ad clicks.
     */
    private LinearLayout mClickLayout;

    /**
     * Sent with the request as the content URL only when it is non-null.
     */
    private String mAdsContentUrl;
    /**
     * Each entry whose getString value is non-null becomes a request keyword of the form "key:
     * value"; other entries are skipped.
     */
    private Bundle mAdsTargeting;
    /**
     * When false, loadAdsPartner mutes the SDK for the whole app before it loads.
     */
    private boolean mAdsSoundOn;
    /**
     * Passed to the ContentViewState text formatters and used, as a string, to look up the render
     * template.
     */
    private ZAdsBannerSize mAdsSize;

    /**
     * Supplies the ad unit id and optional coordinates for the request, and the category,
     * subCategory and keyword copied into the rendered data.
     */
    private AdObject mGoogle;
    /**
     * Envelope built from the ad's assets and template; its adsRender.template0 is the HTML that
     * the WebView loads.
     */
    private AdsEnvelope mAdsData;

    /**
     * Whichever format the SDK delivers is stored in its own field by the load callback and read
     * back by loadAdsFormatView; destroyAdsPartner calls destroy on each one that is non-null.
     */
    private NativeAppInstallAd mAppInstallAd;
    private NativeContentAd mContentAd;
    private UnifiedNativeAd mUnifiedAd;

    /**
     * Only the view matching the delivered format is created; destroyAdsPartner just drops these
     * references.
     */
    private NativeAppInstallAdView mInstallAppAdView;
    private NativeContentAdView mContentAdView;
    private UnifiedNativeAdView mUnifiedAdView;

    /**
     * Only stores the arguments and builds the root layout; no request is made until
     * loadAdsPartner. A positive width and height later give the banner an exact pixel size,
     * otherwise it fills its parent. Any exception here is swallowed.
     */
    public ZAdsGoogleDFPNativeBanner(Context context, ZAdsBannerSize adsSize,
                                     int adsWidth, int adsHeight, boolean adsSoundOn, AdObject google,
                                     String adsContentUrl, Bundle adsTargeting) {
        super(context);

        try {
            mRootLayout = null;
            mClickLayout = null;

            mAdsContentUrl = null;
            mAdsTargeting = null;
            mAdsSoundOn = true;
            mAdsSize = null;

            mGoogle = null;
            mAdsData = null;

            mAppInstallAd = null;
            mContentAd = null;
            mUnifiedAd = null;

            mInstallAppAdView = null;
            mContentAdView = null;
            mUnifiedAdView = null;

            mAdsWidth = adsWidth;
            mAdsHeight = adsHeight;

            mAdsSoundOn = adsSoundOn;
            mAdsSize = adsSize;
            mGoogle = google;
            mAdsContentUrl = adsContentUrl;
            mAdsTargeting = adsTargeting;
            // Built here so that loadAdsFormatView and destroyAdsPartner can add and remove
            // children without a null check.
            mRootLayout = new RelativeLayout(context);
            mRootLayout
                    .setLayoutParams(new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT,
                            LayoutSizes.MATCH_PARENT));
        } catch (Exception e) {
        }
    }

    /**
     * Returns as soon as the request is sent; results arrive later through the callbacks set on
     * the builder. If muting fails and logging that failure also throws, the method returns
     * without sending a request.
     */
    @Override
    public void loadAdsPartner() {
        try {
            try {
                // MobileAds.initialize runs before setAppMuted, and both run only when sound is
                // off.
                if (!mAdsSoundOn) {
                    MobileAds.initialize(mAdsContext);
                    MobileAds.setAppMuted(true);
                }
            } catch (Exception e) {
                try {
                    Dorrivo.e(TAG, "loadAdsPartner", e);
                } catch (Exception e1) {
                    return;
                }
            }
            AdLoader.Builder builder = new AdLoader.Builder(getContext(),
                    mGoogle.adUnitId);
            // All three formats are accepted on the same loader. Whichever one the SDK returns,
            // its callback stores the ad and calls loadAdsFormatView with the matching enum value.
            AdLoader adLoader = builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(
                                UnifiedNativeAd unifiedNativeAd) {
                            mUnifiedAd = unifiedNativeAd;
                            loadAdsFormatView(AdvanceAdFormat.UNIFIED_AD);
                        }
                    })
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(
                                NativeAppInstallAd appInstallAd) {
                            try {
                                mAppInstallAd = appInstallAd;
                                loadAdsFormatView(AdvanceAdFormat.INSTALL_AD);
                            } catch (Exception e) {
                            }
                        }
                    })
                    .forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                        @Override
                        public void onContentAdLoaded(NativeContentAd contentAd) {
                            try {
                                mContentAd = contentAd;
                                loadAdsFormatView(AdvanceAdFormat.CONTENT_AD);
                            } catch (Exception e) {
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            try {
                                if (mAdsListener != null) {
                                    mAdsListener.onClicked();
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            try {
                                if (mAdsListener != null) {
                                    if (3 == errorCode) {
                                        mAdsListener
                                                .onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                                    } else {
                                        mAdsListener
                                                .onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                                    }
                                }
                                // Logs the ad unit even when no listener is set.
                                Dorrivo.e(TAG, "Load ad error with ad unit "
                                        + mGoogle.adUnitId);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            try {
                                if (mAdsListener != null) {
                                    mAdsListener.onClosed();
                                }
                            } catch (Exception e) {
                            }
                        }
                    })
                    .withNativeAdOptions(
                            new NativeAdOptions.Builder()
                                    .setReturnUrlsForImageAssets(true)
                                    .setImageOrientation(
                                            NativeAdOptions.ORIENTATION_ANY)
                                    .setRequestMultipleImages(true).build())
                    .build();

            PublisherAdRequest.Builder builderPublisher = new PublisherAdRequest.Builder();
            try {
                // Location is sent only when both coordinates are non-zero. For example, latitude
                // 0 with longitude 105 sends no location.
                if ((mGoogle != null) && (mGoogle.latitude != 0)
                        && (mGoogle.longitude != 0)) {
                    Location location = new Location("vi");
                    location.setLatitude(mGoogle.latitude);
                    location.setLongitude(mGoogle.longitude);
                    builderPublisher.setLocation(location);
                }
            } catch (Exception e) {
            }
            // Content URL and keywords have their own try block, so a failure here leaves the
            // location already set and still lets the request go out.
            try {
                if (mAdsContentUrl != null) {
                    builderPublisher.setContentUrl(mAdsContentUrl);
                }
                if (mAdsTargeting != null) {
                    // Example: a bundle holding "age" mapped to "25" adds the keyword "age: 25".
                    Set<String> keys = mAdsTargeting.keySet();
                    for (String key : keys) {
                        String value = mAdsTargeting.getString(key);
                        if (value != null) {
                            builderPublisher.addKeyword(key + ": " + value);
                        }
                    }
                }
            } catch (Exception e) {
            }
            adLoader.loadAd(builderPublisher.build());
        } catch (Exception e) {
        }
    }

    @Override
    public void destroyAdsPartner() {
        try {
            // Clears the WebView cache, destroys the WebView and loaded ads, and drops all ad and
            // view references. Every callback checks
            // mAdsListener before using it, so once it is null here, late SDK or WebView events
            // reach no one.
            if (mAdsWebView0 != null) {
                mAdsWebView0.clearCache(true);
                mAdsWebView0.destroyDrawingCache();
                mRootLayout.removeView(mAdsWebView0);
                mAdsWebView0.destroy();
                mAdsWebView0 = null;
            }
            if (mAppInstallAd != null) {
                mAppInstallAd.destroy();
                mAppInstallAd = null;
            }
            if (mContentAd != null) {
                mContentAd.destroy();
                mContentAd = null;
            }
            if (mUnifiedAd != null) {
                mUnifiedAd.destroy();
                mUnifiedAd = null;
            }
            if (mInstallAppAdView != null) {
                mInstallAppAdView = null;
            }
            if (mContentAdView != null) {
                mContentAdView = null;
            }
            if (mUnifiedAdView != null) {
                mUnifiedAdView = null;
            }
            mAdsData = null;
            mAdsListener = null;
            mClickLayout = null;
        } catch (Exception e) {
        }
    }

    /**
     * No partner-specific work is done on pause or on resume.
     */
    @Override
    public void pauseAdsPartner() {
    }

    @Override
    public void resumeAdsPartner() {
    }

    /**
     * Runs from the SDK load callback with the ad already stored. A missing required asset is
     * reported as AD_RENDER_ERROR. Otherwise the method builds the HTML banner and registers its
     * views with the SDK so that impressions and clicks are attributed to the ad.
     */
    private void loadAdsFormatView(AdvanceAdFormat format) {
        try {
            if (format == AdvanceAdFormat.INSTALL_AD) {
                // An install ad needs an icon, at least one image, and non-empty headline, body
                // and call-to-action text.
                if (((mAppInstallAd == null) || (mAppInstallAd.getIcon() == null)
                        || (mAppInstallAd.getImages() == null)
                        || (mAppInstallAd.getImages().size() == 0)
                        || (mAppInstallAd.getHeadline() == null)
                        || (mAppInstallAd.getHeadline().length() == 0)
                        || (mAppInstallAd.getBody() == null)
                        || (mAppInstallAd.getBody().length() == 0)
                        || (mAppInstallAd.getCallToAction() == null)
                        || (mAppInstallAd.getCallToAction().length() == 0))
                        && (mAdsListener != null)) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                    return;
                }
            } else if (format == AdvanceAdFormat.CONTENT_AD) {
                // A content ad is checked the same way, except that a logo takes the place of the
                // icon.
                if (((mContentAd == null) || (mContentAd.getLogo() == null)
                        || (mContentAd.getImages() == null)
                        || (mContentAd.getImages().size() == 0)
                        || (mContentAd.getHeadline() == null)
                        || (mContentAd.getHeadline().length() == 0)
                        || (mContentAd.getBody() == null)
                        || (mContentAd.getBody().length() == 0)
                        || (mContentAd.getCallToAction() == null)
                        || (mContentAd.getCallToAction().length() == 0))
                        && (mAdsListener != null)) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                    return;
                }
            } else if (format == AdvanceAdFormat.UNIFIED_AD) {
                if (((mUnifiedAd == null) || (mUnifiedAd.getIcon() == null)
                        || (mUnifiedAd.getImages() == null)
                        || (mUnifiedAd.getImages().size() == 0)
                        || (mUnifiedAd.getHeadline() == null)
                        || (mUnifiedAd.getHeadline().length() == 0)
                        || (mUnifiedAd.getBody() == null)
                        || (mUnifiedAd.getBody().length() == 0)
                        || (mUnifiedAd.getCallToAction() == null)
                        || (mUnifiedAd.getCallToAction().length() == 0))
                        && (mAdsListener != null)) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                    return;
                }
            } else if (mAdsListener != null) {
                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                return;
            }

            AdsConfig adsData = new AdsConfig();

            String iconUrl = null;
            List<NativeAd.Image> imagesUrl = null;
            String callToAction = null;
            String headline = null;
            String body = null;

            // Four image slots. Slot 0 becomes the main image and thumbnail, and slots 1 to 3 go
            // to the second ItemBuilder build.
            String[] thumbUrls = new String[4];
            if (format == AdvanceAdFormat.INSTALL_AD) {
                // The icon URL stays null when the image has no URI, and it is turned into an
                // empty string further down.
                if (mAppInstallAd.getIcon().getUri() != null) {
                    iconUrl = mAppInstallAd.getIcon().getUri().toString();
                }
                imagesUrl = mAppInstallAd.getImages();
                // Each text asset is passed through a ContentViewState formatter along with the
                // banner size before it is stored.
                callToAction = ContentViewState.formatCallToAction(mAdsSize,
                        mAppInstallAd.getCallToAction().toString());
                headline = ContentViewState.formatHeadline(mAdsSize,
                        mAppInstallAd.getHeadline().toString());
                body = ContentViewState.formatBody(mAdsSize,
                        mAppInstallAd.getBody().toString());
            } else if (format == AdvanceAdFormat.CONTENT_AD) {
                if (mContentAd.getLogo().getUri() != null) {
                    iconUrl = mContentAd.getLogo().getUri().toString();
                }
                imagesUrl = mContentAd.getImages();
                callToAction = ContentViewState.formatCallToAction(mAdsSize,
                        mContentAd.getCallToAction().toString());
                headline = ContentViewState.formatHeadline(mAdsSize,
                        mContentAd.getHeadline().toString());
                body = ContentViewState.formatBody(mAdsSize,
                        mContentAd.getBody().toString());
            } else if (format == AdvanceAdFormat.UNIFIED_AD) {
                if (mUnifiedAd.getIcon().getUri() != null) {
                    iconUrl = mUnifiedAd.getIcon().getUri().toString();
                }
                imagesUrl = mUnifiedAd.getImages();
                callToAction = ContentViewState.formatCallToAction(mAdsSize,
                        mUnifiedAd.getCallToAction().toString());
                headline = ContentViewState.formatHeadline(mAdsSize,
                        mUnifiedAd.getHeadline().toString());
                body = ContentViewState.formatBody(mAdsSize,
                        mUnifiedAd.getBody().toString());
            }

            // Example: with two images, slots 0 and 1 get their URIs and slots 2 and 3 become "".
            // An image whose URI is null or whose read throws also leaves its slot as "".
            for (int i = 0; i < thumbUrls.length; i++) {
                if (i < imagesUrl.size()) {
                    try {
                        thumbUrls[i] = imagesUrl.get(i).getUri().toString();
                    } catch (Exception e) {
                    }
                }

                if (thumbUrls[i] == null) {
                    thumbUrls[i] = "";
                }
            }

            if (iconUrl == null) {
                iconUrl = "";
            }

            // The headline fills both title and headline, and the body fills body, shortBody,
            // longBody, description and summary, so a template gets the same text whichever of
            // these fields it reads.
            adsData.title = headline;
            adsData.callToAction = callToAction;
            adsData.body = body;
            adsData.shortBody = body;
            adsData.headline = headline;
            adsData.longBody = body;
            adsData.description = body;
            // The partner name is also the key used with the size string to look up the template.
            adsData.partner = "admob";
            adsData.imageUrl = thumbUrls[0];
            adsData.thumbnailUrl = thumbUrls[0];
            adsData.iconUrl = iconUrl;
            adsData.summary = body;
            adsData.extras = null;
            adsData.metadata = null;

            adsData.category = mGoogle.category;
            adsData.subCategory = mGoogle.subCategory;
            // The keyword list holds exactly one entry, mGoogle.keyword, even if that value is
            // null.
            ArrayList<String> keywords = new ArrayList<String>();
            keywords.add(mGoogle.keyword);
            adsData.keywords = keywords;

            AdTemplate adsTemplate = QuestionTabPresenter.getInstance().getTemplate(ZAdsBannerSize.toString(mAdsSize), adsData.partner);
            // Two build steps. The first combines the data with the template, and the second adds
            // the three extra thumbnail URLs; each result replaces mAdsData.
            mAdsData = ItemBuilder.getInstance().build(adsData, adsTemplate,
                    mAdsSize);
            mAdsData = ItemBuilder.getInstance().build(mAdsData,
                    thumbUrls[1] == null ? "" : thumbUrls[1],
                    thumbUrls[2] == null ? "" : thumbUrls[2],
                    thumbUrls[3] == null ? "" : thumbUrls[3]);

            // A new WebView is made for each ad that passes validation; the inherited field is
            // what destroyAdsPartner clears and destroys.
            mAdsWebView0 = new WebView(getContext());
            mAdsWebView0.setScrollContainer(false);
            // A transparent background lets whatever is behind the banner show where the HTML
            // paints nothing.
            mAdsWebView0.setBackgroundColor(0);
            mAdsWebView0.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // The page comes from a string, and LOAD_NO_CACHE keeps any resources it fetches from
            // being served out of the cache.
            mAdsWebView0.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mAdsWebView0.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                            mAdsListener.onImpression();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Consume move events so the ad content cannot be scrolled
            mAdsWebView0.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns true only for ACTION_MOVE, so down and up events are not consumed
                    // here.
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });

            // template0 of the built envelope is the HTML shown in the banner.
            String htmlErrorData = mAdsData.adsRender.template0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            // Example: 320 by 50 gives exact 320-by-50 params, while a zero for either size keeps
            // MATCH_PARENT. The same params go to the banner, the WebView, the click layer and the
            // SDK view.
            if (mAdsWidth > 0 && mAdsHeight > 0) {
                params = new LinearLayout.LayoutParams(mAdsWidth, mAdsHeight);
            }
            setLayoutParams(params);
            mAdsWebView0.setLayoutParams(params);
            mAdsWebView0.setVerticalScrollBarEnabled(false);
            mAdsWebView0.setHorizontalScrollBarEnabled(false);
            // Loaded as UTF-8 HTML from a string with no base URL and no history URL.
            mAdsWebView0.loadDataWithBaseURL(null, htmlErrorData, "text/html", "UTF-8", null);
            // The WebView is added before the click layer, so in the RelativeLayout the click
            // layer sits on top and takes the taps.
            mRootLayout.addView(mAdsWebView0, params);
            mClickLayout = new LinearLayout(getContext());
            mClickLayout.setLayoutParams(params);
            mClickLayout.setClickable(true);
            mRootLayout.addView(mClickLayout, params);

            // The root layout goes inside the SDK view, and the ad is bound with the click layer
            // as the call-to-action view. The root is registered as headline and body view, and
            // for install ads also as store view. Finally the SDK view is added to this banner.
            if (format == AdvanceAdFormat.INSTALL_AD) {
                mInstallAppAdView = new NativeAppInstallAdView(getContext());
                mInstallAppAdView.setLayoutParams(params);
                mInstallAppAdView.addView(mRootLayout);
                mInstallAppAdView.setNativeAd(mAppInstallAd);
                mInstallAppAdView.setCallToActionView(mClickLayout);
                mInstallAppAdView.setBodyView(mRootLayout);
                mInstallAppAdView.setHeadlineView(mRootLayout);
                mInstallAppAdView.setStoreView(mRootLayout);
                addView(mInstallAppAdView);
            } else if (format == AdvanceAdFormat.CONTENT_AD) {
                // A content ad gets no store view, which leaves only the call-to-action, body and
                // headline registrations.
                mContentAdView = new NativeContentAdView(getContext());
                mContentAdView.setLayoutParams(params);
                mContentAdView.addView(mRootLayout);
                mContentAdView.setNativeAd(mContentAd);
                mContentAdView.setCallToActionView(mClickLayout);
                mContentAdView.setBodyView(mRootLayout);
                mContentAdView.setHeadlineView(mRootLayout);
                addView(mContentAdView);
            } else if (format == AdvanceAdFormat.UNIFIED_AD) {
                mUnifiedAdView = new UnifiedNativeAdView(getContext());
                mUnifiedAdView.setLayoutParams(params);
                mUnifiedAdView.addView(mRootLayout);
                mUnifiedAdView.setNativeAd(mUnifiedAd);
                mUnifiedAdView.setCallToActionView(mClickLayout);
                mUnifiedAdView.setBodyView(mRootLayout);
                mUnifiedAdView.setHeadlineView(mRootLayout);
                addView(mUnifiedAdView);
            }
        } catch (Exception e) {
        }
    }
}
