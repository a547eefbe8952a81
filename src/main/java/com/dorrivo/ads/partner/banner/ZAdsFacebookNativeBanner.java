/*
 * Shows an Audience Network native ad as a banner inside this view, for the medium-rectangle and
 * full-page sizes only. loadAdsPartner checks the size, initializes the SDK and starts a load, by
 * bid when the ad object carries one. The SDK then calls back onAdLoaded or onError on this
 * object, which is the ad's listener. onAdLoaded inflates the layout for the size, fills its text,
 * attaches the ad-choices view, registers the clickable views and reports load and impression to
 * mAdsListener. destroyAdsPartner releases the native ad and media view and drops the listener,
 * which every callback checks before use.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivo.Dorrivo;
import com.dorrivo.R;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig;
import com.dorrivo.ui.LayoutSizes;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public final class ZAdsFacebookNativeBanner extends ZAdsPartnerBannerAbstract implements NativeAdListener {

    private static final String TAG = ZAdsFacebookNativeBanner.class.getSimpleName();

    /**
     * Created in loadAdsPartner; onAdLoaded compares the delivered ad against it and reads its
     * texts from it, and destroyAdsPartner destroys and clears it.
     */
    private NativeAd mFacebookNativeAd = null;
    private ZAdsBannerSize mAdsSize = null;
    /**
     * Supplies the placement id and the optional bid payload used in loadAdsPartner.
     */
    private AdObject mFacebook = null;
    /**
     * Kept after onAdLoaded so destroyAdsPartner can release the media view found in the inflated
     * layout.
     */
    private MediaView mMediaView = null;

    public ZAdsFacebookNativeBanner(Context context,
                                     ZAdsBannerSize bannerSize,
                                     int width,
                                     int height,
                                     AdObject facebook) {

        super(context);

        try {

            this.mAdsWidth = width;
            this.mAdsHeight = height;
            this.mAdsSize = bannerSize;
            this.mFacebook = facebook;
        } catch (Exception e) {

            Dorrivo.e(TAG, "super", e);
        }
    }

    @Override
    public void loadAdsPartner() {

        try {

            // onAdLoaded inflates a layout only for these two sizes, so any other size is reported
            // as a render error before a request is made.
            if(this.mAdsSize != ZAdsBannerSize.MEDIUM_RECTANGLE && this.mAdsSize != ZAdsBannerSize.FULL_PAGE
                    && mAdsListener != null) {

                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);

                return;
            }

            AudienceNetworkAds.initialize(mAdsContext);

            mFacebookNativeAd = new NativeAd(getContext(), mFacebook.adUnitId);
            mFacebookNativeAd.setAdListener(this);

            // A non-empty bid string loads that bidded ad; a null or empty one falls back to a
            // plain request for the placement.
            if(mFacebook.bid != null && mFacebook.bid.length() != 0) {

                mFacebookNativeAd.loadAdFromBid(mFacebook.bid);
            } else {

                mFacebookNativeAd.loadAd();
            }

        } catch (Exception e) {

            Dorrivo.e(TAG, "loadAdsPartner", e);
        }
    }

    @Override
    public void pauseAdsPartner() {

        Dorrivo.d(TAG, "pauseAdsPartner");
    }

    @Override
    public void resumeAdsPartner() {

        Dorrivo.d(TAG, "resumeAdsPartner");
    }

    @Override
    public void destroyAdsPartner() {

        try {

            // Each reference is nulled after it is destroyed, so a second call only clears the
            // listener again.
            if(mFacebookNativeAd != null) {

                mFacebookNativeAd.destroy();
                mFacebookNativeAd = null;
            }

            if(mMediaView != null) {

                mMediaView.destroy();
                mMediaView = null;
            }

            mAdsListener = null;
        } catch (Exception e) {

            Dorrivo.e(TAG, "destroyAdsPartner", e);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

        try {

            if(mAdsListener != null && adError != null) {

                // No-fill is kept apart from every other SDK error code, all of which map to a
                // render error; the failed ad is destroyed afterwards.
                if(adError.getErrorCode() == AdError.NO_FILL_ERROR_CODE) {

                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                } else {

                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                }
            }

            if(ad != null) ad.destroy();

            Dorrivo.e(TAG, "onError: " + adError.getErrorMessage());
        } catch (Exception e) {

            Dorrivo.e(TAG, "onError: " + adError.getErrorMessage(), e);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {

        try {

            // A callback for any ad other than the one this view requested counts as a failure.
            if ((ad == null || ad != mFacebookNativeAd) && mAdsListener != null) {

                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);

                return;
            }

            // The call-to-action text ends up in the CTA label and the advertiser name in the
            // title view, as the setText calls below show.
            String adTitle = mFacebookNativeAd.getAdCallToAction();
            String adSubtitle = mFacebookNativeAd.getAdvertiserName();
            String adBodyText = mFacebookNativeAd.getAdBodyText();

            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LayoutSizes.MATCH_PARENT,
                    LayoutSizes.MATCH_PARENT);

            // A fixed size needs both sides positive: 300 by 250 gives a 300x250 box, while 300 by
            // 0 keeps match-parent on both axes.
            if (mAdsWidth > 0 && mAdsHeight > 0) {

                adParams = new LinearLayout.LayoutParams(mAdsWidth, mAdsHeight);
            }

            setLayoutParams(adParams);

            LayoutInflater layoutInflater = LayoutInflater.from(mAdsContext);

            View adView = null;

            if (mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {

                adView = layoutInflater.inflate(R.layout.zad__medium_facebook_native,
                        null);
            } else if (mAdsSize == ZAdsBannerSize.FULL_PAGE) {

                adView = layoutInflater.inflate(R.layout.zad__fullpage_facebook_native,
                        null);

                // The full-page layout shows the first label and hides the second; INVISIBLE still
                // keeps the second label's space in the layout.
                View label1 = adView.findViewById(R.id.zad_ad_label_1);
                label1.setVisibility(View.VISIBLE);

                View label2 = adView.findViewById(R.id.zad_ad_label_2);
                label2.setVisibility(View.INVISIBLE);

            }

            NativeAdLayout nativeAdLayout = adView.findViewById(R.id.zad__ad_layout);
            mMediaView = adView.findViewById(R.id.zad__media_view);
            AdIconView nativeAdIcon = adView.findViewById(R.id.zad_ad_icon);
            View clickableCta = adView.findViewById(R.id.zad__cta_view);
            View clickableNative = adView.findViewById(R.id.zad__native_view);

            TextView ctaText = adView.findViewById(R.id.zad__cta_text);
            TextView titleText = adView.findViewById(R.id.zad_ad_title);
            TextView bodyText = adView.findViewById(R.id.zad_ad_body);

            ctaText.setText(adTitle);
            titleText.setText(adSubtitle);
            bodyText.setText(adBodyText);

            LinearLayout adChoicesContainer = adView.findViewById(R.id.zad__ad_choices_container);
            // The ad-choices view is built against this native ad and its layout, then put first
            // in its container.
            AdOptionsView adOptionsView = new AdOptionsView(mAdsContext, mFacebookNativeAd, nativeAdLayout);

            adChoicesContainer.addView(adOptionsView, 0);
            addView(adView);

            // Clicks are wired only when the layout has a CTA view; then the CTA and the native
            // view are registered together with the media view and the icon.
            if (clickableCta != null) {

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(clickableCta);
                clickableViews.add(clickableNative);

                mFacebookNativeAd.registerViewForInteraction(nativeAdLayout,
                        mMediaView,
                        nativeAdIcon,
                        clickableViews);
            }

            // The impression is reported together with the load, right after the view is attached,
            // not from onLoggingImpression.
            if(mAdsListener != null) {

                mAdsListener.onLoaded();
                mAdsListener.onImpression();
            }
        } catch (Exception e) {

            Dorrivo.e(TAG, "onAdLoaded", e);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {

        try {

            Dorrivo.e(TAG, "onLoggingImpression");
        } catch (Exception e) {

            Dorrivo.e(TAG, "onLoggingImpression", e);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

        try {

            // One SDK click is passed on as both a click and an interaction.
            if (mAdsListener != null) {
                mAdsListener.onClicked();
                mAdsListener.onInteracted();
            }
        } catch (Exception e) {

            Dorrivo.e(TAG, "onAdClicked", e);
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

        Dorrivo.d(TAG, "onMediaDownloaded");
    }
}
