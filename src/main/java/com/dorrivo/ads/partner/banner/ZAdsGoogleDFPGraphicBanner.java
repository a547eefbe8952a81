/*
 * Shows a Google Ad Manager banner (PublisherAdView) inside a white RelativeLayout and passes its
 * load, failure, click and close events on to the inherited mAdsListener. The constructor only
 * stores the settings and builds the root layout. loadAdsPartner then does the work in order: it
 * picks the ad sizes from the banner size and the ad format, builds a request with location,
 * content URL and key=value keywords, starts the load, and attaches the views. When a medium
 * rectangle fails, loadLargeRectangleAds swaps in a new banner with a fixed 366x280 size and
 * reports that attempt's result. pauseAdsPartner and resumeAdsPartner forward to whichever banner
 * is current, and destroyAdsPartner clears the banner, the data and the listener.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.helper.AudioFocusController;
import com.dorrivo.ui.LayoutSizes;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.ScreenUtils;
import com.google.ads.mediation.inmobi.InMobiAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.ArrayList;
import java.util.List;

public final class ZAdsGoogleDFPGraphicBanner extends ZAdsPartnerBannerAbstract {
    private static final String TAG = "ZAdsGoogleDFPGraphicBanner";

    /**
     * mAdsData is read without a null check in loadAdsPartner. If it is null there, the first
     * access throws and the outer catch swallows the exception, so the view stays empty.
     */
    private String mAdsContentUrl = null;
    private Bundle mAdsTargeting = null;
    private boolean mAdsSoundOn = true;
    private RelativeLayout mRootLayout = null;
    private PublisherAdView mAdBanner = null;
    private ZAdsBannerSize mAdsSize = null;
    private AdObject mAdsData = null;

    /**
     * The constructor stores the values and prepares the root layout but requests nothing. If
     * anything here throws, the catch leaves the fields set only up to that point. The width and
     * height are in pixels, as the dp conversion in loadAdsPartner shows.
     */
    public ZAdsGoogleDFPGraphicBanner(Context context, ZAdsBannerSize size,
                                      int width, int height, boolean adsSound, AdObject adsData,
                                      String adsContentUrl, Bundle adsTargeting) {
        super(context);
        try {
            mAdsWidth = width;
            mAdsHeight = height;
            mAdsSoundOn = adsSound;
            mAdsSize = size;
            mAdsData = adsData;
            mAdsContentUrl = adsContentUrl;
            mAdsTargeting = adsTargeting;

            // The root layout becomes a child of this view only at the end of loadAdsPartner,
            // after the banner has been added to it.
            mRootLayout = new RelativeLayout(context);
            mRootLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutSizes.MATCH_PARENT,
                    LayoutSizes.MATCH_PARENT));
            mRootLayout.setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
        }
    }

    /**
     * The size selection can end early, before any request or view exists. R31 and R169 rectangles
     * in a format other than native report AD_RENDER_ERROR and return.
     */
    @Override
    public void loadAdsPartner() {
        try {
            try {
                // The app is muted only when sound is off, and MobileAds is initialized first. A
                // failure here is logged and the load goes on.
                if (!mAdsSoundOn) {
                    MobileAds.initialize(mAdsContext);
                    MobileAds.setAppMuted(true);
                }
            } catch (Exception e) {
                Dorrivo.e(TAG, "loadAdsPartner", e);
            }

            RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            // The outer size is exact only when both sides are positive. A width of 0, for
            // example, makes this view fill its parent instead. In both cases it is centred in the
            // parent.
            if (mAdsWidth > 0 && mAdsHeight > 0) {
                rootLayoutParams = new RelativeLayout.LayoutParams(mAdsWidth, mAdsHeight);
            }
            rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            setLayoutParams(rootLayoutParams);

            mAdBanner = new PublisherAdView(getContext());
            // SMART_BANNER is what gets used only by a native R31 or R169 ad whose converted sides
            // are not both positive. Banner sizes outside the four branches below never call
            // setAdSizes.
            AdSize adSize = AdSize.SMART_BANNER;
            // The sides are given in pixels and AdSize takes dp. One dp is taken off each converted
            // side, so 900 px at density 3 gives 299. A result of 0 or less fails the positive checks
            // below and keeps the fallback size.
            int width = (int) ScreenUtils.pxToDp(getContext(), mAdsWidth) - 1;
            int height = (int) ScreenUtils.pxToDp(getContext(), mAdsHeight) - 1;
            // R31 and R169 take only the "native" format, which is compared case-sensitively. A
            // null format also falls to the error branch.
            if (mAdsSize == ZAdsBannerSize.R31_RECTANGLE || mAdsSize == ZAdsBannerSize.R169_RECTANGLE) {
                if (mAdsData.adFormat != null && mAdsData.adFormat.equals("native")) {
                    if (width > 0 && height > 0) {
                        adSize = new AdSize(width, height);
                    }
                } else {
                    if (mAdsListener != null) {
                        mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                    }
                    return;
                }
                mAdBanner.setAdSizes(adSize);
            } else if (mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {
                if (mAdsData.adFormat != null && mAdsData.adFormat.equals("native")) {
                    adSize = AdSize.MEDIUM_RECTANGLE;
                    if (width > 0 && height > 0) {
                        adSize = new AdSize(width, height);
                    }
                    mAdBanner.setAdSizes(adSize);
                } else {
                    AdSize[] adSizes = buildDfpAdSize(mAdsData.dfpAdSizes);
                    if (adSizes != null && adSizes.length != 0) {
                        mAdBanner.setAdSizes(adSizes);
                    } else {
                        mAdBanner.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                    }
                }
            } else if (mAdsSize == ZAdsBannerSize.FULL_PAGE) {
                // A full page is never requested at full-screen size. A native ad uses the
                // converted size when it is positive, and every other case uses MEDIUM_RECTANGLE.
                if (mAdsData.adFormat != null && mAdsData.adFormat.equals("native")) {
                    adSize = AdSize.MEDIUM_RECTANGLE;
                    if (width > 0 && height > 0) {
                        adSize = new AdSize(width, height);
                    }
                } else {
                    adSize = AdSize.MEDIUM_RECTANGLE;
                }
                mAdBanner.setAdSizes(adSize);
            }

            mAdBanner.setAdUnitId(mAdsData.adUnitId);

            // A successful load reports onLoaded and onImpression together, so callers get no
            // separate impression event.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                            mAdsListener.onImpression();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        // A failed medium rectangle is retried with a fixed larger size
                        if (mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {
                            // The retry takes over the banner and reports through the same
                            // mAdsListener. The error code of this first failure is therefore
                            // neither reported nor logged.
                            loadLargeRectangleAds();
                        } else {
                            if (mAdsListener != null) {
                                // Only the no-fill code maps to AD_NO_FILL_ERROR, and every other
                                // code is reported as AD_RENDER_ERROR.
                                if (PublisherAdRequest.ERROR_CODE_NO_FILL == errorCode) {
                                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                                } else {
                                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                                }
                            }
                            Dorrivo.e(TAG, "Load ad error with ad unit " + mAdsData.adUnitId);
                        }
                    } catch (Exception e) {
                    }
                }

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
                public void onAdClosed() {
                    super.onAdClosed();
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClosed();
                        }
                    } catch (Exception e) {
                    }
                }
            };

            mAdBanner.setAdListener(adListener);

            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            try {
                // Location is sent only when both coordinates are non-zero. A point on the equator
                // (latitude 0) or on the prime meridian (longitude 0) is therefore sent without
                // location.
                if (mAdsData != null && mAdsData.latitude != 0d
                        && mAdsData.longitude != 0d) {
                    Location location = new Location("vi");
                    location.setLatitude(mAdsData.latitude);
                    location.setLongitude(mAdsData.longitude);
                    builder.setLocation(location);
                }
            } catch (Exception e) {
            }

            try {
                if (mAdsContentUrl != null && mAdsContentUrl.length() != 0) {
                    builder.setContentUrl(mAdsContentUrl);
                }
                // Each targeting entry becomes one keyword, so key "age" with value "25" gives
                // "age=25". Values that are not strings come back null from getString and are
                // skipped.
                if (mAdsTargeting != null && !mAdsTargeting.isEmpty()) {
                    for (String key : mAdsTargeting.keySet()) {
                        String value = mAdsTargeting.getString(key);
                        if (key != null && value != null) {
                            String matching = key + "=" + value;
                            builder.addKeyword(matching);
                        }
                    }
                }
            } catch (Exception e) {
            }

            // An empty extras bundle is attached for the InMobi adapter only when hasClass reports
            // that class by name. The adapter is thus referenced only after that check has passed.
            Bundle bundle = new Bundle();
            if (AudioFocusController
                    .hasClass("com.google.ads.mediation.inmobi.InMobiAdapter")) {
                builder.addNetworkExtrasBundle(InMobiAdapter.class, bundle);
            }

            PublisherAdRequest adRequest = builder.build();

            RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);
            bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // The load starts before the banner is placed. The banner then goes into the root
            // layout, and the root layout goes into this view.
            mAdBanner.loadAd(adRequest);

            mAdBanner.setLayoutParams(bannerLayoutParams);
            mRootLayout.addView(mAdBanner, bannerLayoutParams);
            addView(mRootLayout);
        } catch (Exception e) {
        }
    }

    /**
     * Before a load, or after destroyAdsPartner, mAdBanner is null and nothing happens.
     */
    @Override
    public void pauseAdsPartner() {
        try {
            if (mAdBanner != null) {
                mAdBanner.pause();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * This resumes the current banner, which after a medium-rectangle failure is the one created
     * by loadLargeRectangleAds.
     */
    @Override
    public void resumeAdsPartner() {
        try {
            if (mAdBanner != null) {
                mAdBanner.resume();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Once the listener and data are null, late callbacks report nothing. The failure log's read
     * of mAdsData.adUnitId then throws and is swallowed by its catch.
     */
    @Override
    public void destroyAdsPartner() {
        try {
            if (mAdBanner != null) {
                mAdBanner.destroy();
                mAdBanner = null;
            }
            mAdsData = null;
            mAdsListener = null;
        } catch (Exception ex) {
        }
    }

    /**
     * This is called only from the first banner's failure callback. It empties the root layout and
     * destroys the failed banner before building the replacement, so only one banner is ever
     * attached. The fixed 366x280 size is in dp. The request is rebuilt with the same location,
     * content URL and keywords but without the InMobi extras. The root layout is already a child
     * of this view, so only the banner is added.
     */
    private void loadLargeRectangleAds() {
        try {
            mRootLayout.removeAllViews();
            if (mAdBanner != null) {
                mAdBanner.destroy();
            }
            mAdBanner = new PublisherAdView(getContext());
            mAdBanner.setAdSizes(new AdSize(366, 280));
            mAdBanner.setAdUnitId(mAdsData.adUnitId);

            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                            mAdsListener.onImpression();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    try {
                        if (mAdsListener != null) {
                            if (PublisherAdRequest.ERROR_CODE_NO_FILL == errorCode) {
                                mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                            } else {
                                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                            }
                        }
                        Dorrivo.e(TAG, "Load ad error with ad unit " + mAdsData.adUnitId);
                    } catch (Exception e) {
                    }
                }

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
                public void onAdClosed() {
                    super.onAdClosed();
                    try {
                        if (mAdsListener != null) {
                            mAdsListener.onClosed();
                        }
                    } catch (Exception e) {
                    }
                }
            };
            mAdBanner.setAdListener(adListener);

            PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
            try {
                if (mAdsData != null && mAdsData.latitude != 0d
                        && mAdsData.longitude != 0d) {
                    Location location = new Location("vi");
                    location.setLatitude(mAdsData.latitude);
                    location.setLongitude(mAdsData.longitude);
                    builder.setLocation(location);
                }
            } catch (Exception e) {
            }
            try {
                if (mAdsContentUrl != null && mAdsContentUrl.length() != 0) {
                    builder.setContentUrl(mAdsContentUrl);
                }
                if (mAdsTargeting != null && !mAdsTargeting.isEmpty()) {
                    for (String key : mAdsTargeting.keySet()) {
                        String value = mAdsTargeting.getString(key);
                        if (key != null && value != null) {
                            String matching = key + "=" + value;
                            builder.addKeyword(matching);
                        }
                    }
                }
            } catch (Exception e) {
            }
            PublisherAdRequest adRequest = builder.build();
            RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutSizes.MATCH_PARENT, LayoutSizes.WRAP_CONTENT);
            bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mAdBanner.loadAd(adRequest);
            mAdBanner.setLayoutParams(bannerLayoutParams);
            // Loading starts before the new banner is placed, which matches the order in
            // loadAdsPartner.
            mRootLayout.addView(mAdBanner, bannerLayoutParams);
        } catch (Exception e) {
        }
    }

    // Parses a comma-separated list such as "fluid,300x250"; medium rectangle is put first
    private AdSize[] buildDfpAdSize(String dfpAdSize) {
        // Null, blank or unusable input all return null, and the caller then falls back to
        // MEDIUM_RECTANGLE.
        if (dfpAdSize != null) {
            try {
                if (dfpAdSize.trim().length() == 0) {
                    return null;
                }
                List<AdSize> dfpSizeList = new ArrayList<AdSize>();
                String[] adSizeList = dfpAdSize.split(",");
                for (int i = 0; i < adSizeList.length; i++) {
                    // Empty pieces, such as the one between the commas in "300x250,,fluid", are
                    // skipped.
                    if (adSizeList[i] == null || adSizeList[i].length() == 0) {
                        continue;
                    }
                    // "fluid" must match exactly, so "Fluid" or " fluid" goes on to the numeric
                    // parse and is dropped there.
                    if (adSizeList[i].equals("fluid")) {
                        dfpSizeList.add(AdSize.FLUID);
                    } else {
                        // Only a piece that splits into exactly two parts is kept, so "728x90"
                        // gives 728 by 90 while "728x90x1" is dropped. A number too large for an
                        // int makes valueOf throw, and the outer catch then returns null for the
                        // whole list.
                        String[] size = adSizeList[i].split("x");
                        if (size != null && size.length == 2) {
                            if (ActivityHolder.isNumeric(size[0])
                                    && ActivityHolder.isNumeric(size[1])) {
                                dfpSizeList.add(new AdSize(Integer
                                        .valueOf(size[0]), Integer.valueOf(size[1])));
                            }
                        }
                    }
                }

                // When no piece parsed, the result is null rather than a list holding only the
                // prepended size.
                if (dfpSizeList.size() == 0) {
                    return null;
                }
                // MEDIUM_RECTANGLE is always put first, even when a "300x250" entry is already
                // present. Input "fluid,300x250" therefore yields MEDIUM_RECTANGLE, FLUID,
                // 300x250.
                dfpSizeList.add(0, AdSize.MEDIUM_RECTANGLE);
                AdSize[] dfpSize = new AdSize[dfpSizeList.size()];
                try {
                    for (int i = 0; i < dfpSizeList.size(); i++) {
                        dfpSize[i] = dfpSizeList.get(i);
                    }
                } catch (Exception e) {
                }
                return dfpSize;
            } catch (Exception ex) {
                return null;
            }
        } else {
            return null;
        }
    }
}
