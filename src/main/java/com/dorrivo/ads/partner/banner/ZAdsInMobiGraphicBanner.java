/*
 * Shows an InMobi graphic banner inside this partner banner view and passes its events to the
 * shared ad listener. The constructor only stores the container size, the requested banner size
 * and the ad data, and builds a centered root layout; loadAdsPartner does all the SDK work. It
 * splits adUnitId into account and placement, initializes InMobi, optionally sets a location,
 * sizes and loads the banner, and nests it as banner inside root inside this view.
 * destroyAdsPartner detaches everything and clears the listener, so later callbacks report
 * nothing. Exceptions are swallowed throughout.
 */
package com.dorrivo.ads.partner.banner;

import android.content.Context;
import android.location.Location;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.ui.LayoutSizes;
import com.dorrivo.model.AdObject;
import com.dorrivo.util.AdConfig;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

/**
 * ZAdsInMobiGraphicBanner
 * Banner ADS INMOBI
 */
public final class ZAdsInMobiGraphicBanner extends ZAdsPartnerBannerAbstract {

    /**
     * Log tag used by the InMobi callbacks below.
     */
    private static final String TAG = ZAdsInMobiGraphicBanner.class.getSimpleName();
    private RelativeLayout mRootLayout = null;
    /**
     * Created only in loadAdsPartner, so it stays null until a load gets past all validation.
     */
    private InMobiBanner mAdsInMobiBanner = null;
    /**
     * Only MEDIUM_RECTANGLE gives the banner a fixed size; any other value lets it fill the
     * container.
     */
    private ZAdsBannerSize mAdsSize = null;
    /**
     * adUnitId is expected as "accountId/placementId"; latitude and longitude are used only when
     * both are nonzero.
     */
    private AdObject mAdsData = null;

    /**
     * No ad is requested here; loadAdsPartner must be called afterwards to fetch and attach the
     * banner.
     */
    public ZAdsInMobiGraphicBanner(
            Context context, ZAdsBannerSize mAdsSize,
            int containerWidth, int containerHeight, AdObject mAdsData) {
        super(context);

        try {

            // Container sizes
            this.mAdsWidth = containerWidth;
            this.mAdsHeight = containerHeight;

            // AdsSize
            this.mAdsSize = mAdsSize;
            this.mAdsData = mAdsData;

            // RootLayout
            mRootLayout = new RelativeLayout(context);
            // The root fills this view in both directions, so the banner's own layout params
            // decide its final size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutSizes.MATCH_PARENT,
                    LayoutSizes.MATCH_PARENT
            );

            // Centering the root keeps a fixed-size banner in the middle of a larger container.
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRootLayout.setLayoutParams(params);

        } catch (Exception ex) {

        }
    }

    /**
     * loadAdsPartner
     */
    @Override
    public void loadAdsPartner() {

        // Any exception not handled inside is swallowed, and the listener then gets no callback.
        try {

            // Null or empty ad data ends the load as no fill before the SDK is touched; a value
            // made only of spaces passes here and fails at the split check.
            if (mAdsData == null || mAdsData.adUnitId == null || mAdsData.adUnitId.length() == 0) {

                // DorriVo listener
                if (mAdsListener != null) {
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                }

                return;
            }

            // InMobi Placement data
            String[] recSplit = mAdsData.adUnitId.split("/");

            // InMobi Placement Data
            if (recSplit == null || recSplit.length != 2) {

                // DorriVo listener
                if (mAdsListener != null) {
                    // The code must split into exactly two parts: "123/456" passes, while "123",
                    // "1/2/3" and "123/" fail, because split drops trailing empty strings.
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                }

                return;
            }

            // Ids
            String accountId = recSplit[0];
            // The placement stays a string until it is parsed to a long below.
            String placementId = recSplit[1];

            // Init InMobi with account id
            InMobiSdk.init(Dorrivo.SharedContext, accountId);

            // Try/catch for optional params
            try {

                // Location is ready
                if (mAdsData != null && mAdsData.latitude != 0 && mAdsData.longitude != 0) {

                    // Init location
                    Location l = new Location("vi");
                    // A coordinate of exactly zero skips the location, and any failure here is
                    // swallowed by the inner try, so the load still goes on.
                    l.setLatitude(mAdsData.latitude);
                    l.setLongitude(mAdsData.longitude);

                    // Let's InMobi know it
                    InMobiSdk.setLocation(l);
                }

            } catch (Exception ie) {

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
                    // Long.valueOf rejects non-numeric text such as "abc" or " 456", and this is
                    // reported as no fill.
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                }

                return;
            }

            // Confirm
            if (plc == -1) {

                // Error callback
                if (mAdsListener != null) {
                    // A placement of -1 is treated as invalid even though it parses.
                    mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                }

                return;
            }

            // Init InMobi Banner
            mAdsInMobiBanner = new InMobiBanner(Dorrivo.SharedContext, plc);
            // With auto refresh on, the SDK can fetch new creatives without another call to
            // loadAdsPartner.
            mAdsInMobiBanner.setEnableAutoRefresh(true);

            // Sizes
            int dw = 0;
            // A width and height left at 0 mean the banner falls back to match-parent further
            // down.
            int dh = 0;

            // Non standard
            if (mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {
                // Gives the 300x250 dp medium rectangle, converted to pixels with
                // ActivityHolder.dpToPx.
                dw = ActivityHolder.dpToPx(mAdsContext, 300);
                dh = ActivityHolder.dpToPx(mAdsContext, 250);
            }

            // Container
            LinearLayout.LayoutParams pars = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            // Container gravity
            pars.gravity = Gravity.CENTER;

            // Apply to view
            setLayoutParams(pars);

            // InMobi observer
            InMobiBanner.BannerAdListener imbListener = new InMobiBanner.BannerAdListener() {
                // Success is reported as both a load and an impression, in that order.
                @Override
                public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                    try {

                        Dorrivo.e(TAG, "onAdLoadSucceeded");

                        // Listener
                        if (mAdsListener != null) {
                            mAdsListener.onLoaded();
                            mAdsListener.onImpression();
                        }

                    } catch (Exception ev) {

                    }

                }

                // A NO_FILL status maps to no fill and any other status maps to a render error; a
                // null status sends nothing to the listener.
                @Override
                public void onAdLoadFailed(InMobiBanner inMobiBanner,
                                           InMobiAdRequestStatus inMobiAdRequestStatus) {
                    try {
                        // Listener
                        if (mAdsListener != null && inMobiAdRequestStatus != null) {
                            if (inMobiAdRequestStatus.getStatusCode() == InMobiAdRequestStatus.StatusCode.NO_FILL) {

                                // No-Fill
                                mAdsListener.onFailed(AdConfig.AdErrorType.AD_NO_FILL_ERROR);
                            } else {

                                // Other
                                mAdsListener.onFailed(AdConfig.AdErrorType.AD_RENDER_ERROR);
                            }
                        }

                        // Logs only after the listener has been told.
                        Dorrivo.e(TAG, "onError: " + inMobiAdRequestStatus.getMessage());

                    } catch (Exception ev) {

                    }
                }

                @Override
                public void onAdDisplayed(InMobiBanner inMobiBanner) {
                    Dorrivo.e(TAG, "onAdDisplayed");
                }

                // A dismissed banner is reported to the listener as closed.
                @Override
                public void onAdDismissed(InMobiBanner inMobiBanner) {
                    try {
                        Dorrivo.e(TAG, "onAdDismissed");

                        // Listener
                        if (mAdsListener != null) {
                            mAdsListener.onClosed();
                        }

                    } catch (Exception ev) {

                    }
                }

                // An interaction is reported as a click and then as an interaction.
                @Override
                public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                    try {

                        // Listener
                        if (mAdsListener != null) {
                            mAdsListener.onClicked();
                            mAdsListener.onInteracted();
                        }

                    } catch (Exception ev) {

                    }
                }

                // Only logged; nothing is passed to the listener.
                @Override
                public void onUserLeftApplication(InMobiBanner inMobiBanner) {
                    Dorrivo.e(TAG, "onUserLeftApplication");
                }

                // Only logged, because a banner has no reward to forward.
                @Override
                public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object,
                        Object> map) {
                    Dorrivo.e(TAG, "onAdRewardActionCompleted");
                }
            };

            // Banner Layout Parameters
            RelativeLayout.LayoutParams pr = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );

            // Sizes
            if (dw > 0 && dh > 0) {
                // The fixed size replaces the match-parent params only when both dimensions are
                // positive, so this applies only to MEDIUM_RECTANGLE.
                pr = new RelativeLayout.LayoutParams(dw, dh);
            }

            // Center
            pr.addRule(RelativeLayout.CENTER_IN_PARENT);

            // Apply
            mAdsInMobiBanner.setLayoutParams(pr);

            // Apply InMobi Listener to InMobi Banner
            mAdsInMobiBanner.setListener(imbListener);

            // Set animation
            mAdsInMobiBanner.setAnimationType(
                    InMobiBanner.AnimationType.ANIMATION_ALPHA
            );

            // Load Ad
            mAdsInMobiBanner.load();

            // Add InMobi Banner to RooLayout
            mRootLayout.addView(mAdsInMobiBanner);

            // Add Root to ContentLayout
            addView(mRootLayout);

        } catch (Exception ex) {

        }
    }

    /**
     * destroyAdsPartner
     */
    @Override
    public void destroyAdsPartner() {

        // Detaches all child views and clears the ad data and the listener; every callback checks
        // mAdsListener first, so events that arrive later are ignored.
        try {

            // Cleanup contents
            this.removeAllViews();

            // Release Ad
            if (mAdsInMobiBanner != null) {
                // Only the field is cleared here; no call is made on the banner itself.
                mAdsInMobiBanner = null;
            }

            // Standard
            mAdsData = null;
            // Clearing the listener last means the earlier steps can still finish without any
            // callback firing.
            mAdsListener = null;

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

}
