/*
 * A banner view for one zone and size that asks the ad server for the zone's waterfall and shows
 * whichever entry fills first. The app sets the zone, size, targeting and content id, then calls
 * loadAds, which checks the zone and the SDK and asks ZAdsLoader for the waterfall. When the
 * answer arrives on the main thread, loadNext creates a partner view for the next usable entry,
 * adds it as a child and starts its load. mAdsPartner marks the entry whose turn it is: each
 * PartnerListener compares its partner against it, so callbacks from a replaced partner are
 * dropped. The host must forward onPause and onResume itself.
 */
package com.dorrivo.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerBannerAbstract;
import com.dorrivo.ads.partner.ZAdsPartnerBannerListener;
import com.dorrivo.ads.partner.banner.ZAdsCriteoGraphicBanner;
import com.dorrivo.ads.partner.banner.ZAdsDorrivoNativeBanner;
import com.dorrivo.ads.partner.banner.ZAdsFacebookGraphicBanner;
import com.dorrivo.ads.partner.banner.ZAdsFacebookNativeBanner;
import com.dorrivo.ads.partner.banner.ZAdsFacebookVideoBanner;
import com.dorrivo.ads.partner.banner.ZAdsGoogleDFPGraphicBanner;
import com.dorrivo.ads.partner.banner.ZAdsGoogleDFPNativeBanner;
import com.dorrivo.ads.partner.banner.ZAdsInMobiGraphicBanner;
import com.dorrivo.ads.partner.banner.ZAdsInMobiNativeBanner;
import com.dorrivo.ads.partner.banner.ZAdsSmaatoGraphicBanner;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.model.AdObject;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.util.AdConfig.AdErrorType;
import com.dorrivo.util.TrackingSender;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A banner for one zone and size. loadAds asks the ad server for the zone's waterfall and tries its entries in turn
 * (the server's own ad, or a partner network's) until one fills; the filled partner view becomes this view's child.
 */
public class ZAdsBanner extends FrameLayout {
    private static final String TAG = "ZAdsBanner";

    private String mAdsZoneId = null;
    /**
     * Both setAdsSize and the four-argument constructor ignore null, so this never becomes null.
     */
    private ZAdsBannerSize mAdsSize = ZAdsBannerSize.MEDIUM_RECTANGLE;
    private ZAdsListener mAdsListener = null;
    private Bundle mAdsTargeting = null;
    /**
     * Kept empty rather than null, both by default and through setAdsContentId; it goes to the
     * loader, to some partner constructors and to every tracking call.
     */
    private String mAdsContentId = "";
    /**
     * Set only by the current partner's onLoaded; cleared by each new load, by dismissAds, and
     * when a partner that had loaded later fails.
     */
    private boolean mAdsIsLoaded = false;
    private boolean mAdsSoundOn = false;

    private JSONArray mAdsWaterfall = null;
    /**
     * Index of the next entry to try. loadNext moves it past an entry before checking it, so
     * within one load a skipped or failed entry is never tried again.
     */
    private int mAdsWaterfallIndex = 0;
    /**
     * The partner that has the turn. Replacing or clearing this field is what silences the old
     * partner's callbacks.
     */
    private ZAdsPartnerBannerAbstract mAdsPartner = null;

    public ZAdsBanner(Context context) {
        super(context);
    }

    public ZAdsBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZAdsBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ZAdsBanner(Context context, String zoneId, ZAdsBannerSize size) {
        super(context);
        this.mAdsZoneId = zoneId;
        if (size != null)
            this.mAdsSize = size;
    }

    public String getAdsZoneId() {
        return mAdsZoneId;
    }

    public void setAdsZoneId(String zoneId) {
        this.mAdsZoneId = zoneId;
    }

    public ZAdsBannerSize getAdsSize() {
        return mAdsSize;
    }

    public void setAdsSize(ZAdsBannerSize size) {
        if (size != null)
            this.mAdsSize = size;
    }

    public void setAdsListener(ZAdsListener listener) {
        this.mAdsListener = listener;
    }

    public void setAdsContentId(String id) {
        this.mAdsContentId = id == null ? "" : id;
    }

    /**
     * Creates the bundle on first use. A later setAdsTargeting replaces it entirely, dropping keys
     * added here.
     */
    public void addAdsTargeting(String key, String value) {
        if (mAdsTargeting == null)
            mAdsTargeting = new Bundle();
        mAdsTargeting.putString(key, value);
    }

    public void setAdsTargeting(Bundle targeting) {
        // The caller's bundle is kept as is, not copied, so the caller's later changes reach the
        // next load.
        this.mAdsTargeting = targeting;
    }

    public void setAdsSoundOn(boolean soundOn) {
        this.mAdsSoundOn = soundOn;
    }

    public boolean isAdsLoaded() {
        return mAdsIsLoaded;
    }

    public void loadAds() {
        loadAds(null);
    }

    public void loadAds(String tag) {
        // An empty zone fails at once, inside this call, before any request is made.
        if (mAdsZoneId == null || mAdsZoneId.length() == 0) {
            Dorrivo.p(TAG, "Request with empty zone!");
            fail(ZAdsErrorCode.ZONE_EMPTY);
            return;
        }
        // ensureSdk may start the SDK with this view's context. It returns false without a context
        // or a server url, and that is reported as SDK_INIT_ERROR.
        if (!ZAdsLoader.ensureSdk(getContext())) {
            fail(ZAdsErrorCode.SDK_INIT_ERROR);
            return;
        }
        // The old partner is torn down before the request, so its late callbacks no longer match
        // mAdsPartner and are ignored while the new waterfall loads.
        destroyPartner();
        mAdsIsLoaded = false;
        // The format "banner" also makes the cache key "banner:<zone>", which is the key
        // ZAdsBundle preloads under.
        ZAdsLoader.load(mAdsZoneId, "banner", ZAdsBannerSize.toString(mAdsSize), tag, mAdsContentId, mAdsTargeting,
                new ZAdsLoader.Callback() {
                    @Override
                    public void onAds(JSONArray ads) {
                        // Null means the server could not be reached. An empty array still goes to
                        // loadNext, which ends in NO_ADS.
                        if (ads == null) {
                            fail(ZAdsErrorCode.NETWORK_ERROR);
                        } else {
                            mAdsWaterfall = ads;
                            mAdsWaterfallIndex = 0;
                            loadNext();
                        }
                    }
                });
    }

    public void onPause() {
        if (mAdsPartner != null)
            mAdsPartner.pauseAdsPartner();
    }

    public void onResume() {
        if (mAdsPartner != null)
            mAdsPartner.resumeAdsPartner();
    }

    /** Shows the banner once its ad has loaded (the loaded partner view is already visible inside it). */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void dismissAds() {
        // Dropping the waterfall as well means nothing more from it is tried. The listener is not
        // told.
        destroyPartner();
        mAdsIsLoaded = false;
        mAdsWaterfall = null;
    }

    private void loadNext() {
        // Each call ends the current partner's turn, then scans onward from the saved index.
        // Example: with three entries where the first does not parse and the second names an
        // unsupported network, the third becomes the partner and the index is 3. If it also fails,
        // the next call finds nothing left and reports NO_ADS.
        destroyPartner();
        while (mAdsWaterfall != null && mAdsWaterfallIndex < mAdsWaterfall.length()) {
            JSONObject entry = mAdsWaterfall.optJSONObject(mAdsWaterfallIndex++);
            AdObject adObject = AdObject.deserialize(entry);
            AdsConfig adsConfig = AdsConfig.deserialize(entry);
            if (adObject == null || adsConfig == null)
                continue;
            // The entry's config takes this banner's zone before the partner and the tracking
            // calls receive it.
            adsConfig.zoneId = mAdsZoneId;
            ZAdsPartnerBannerAbstract partner = createPartner(adObject, adsConfig);
            if (partner == null)
                continue;
            mAdsPartner = partner;
            partner.setAdsListener(new PartnerListener(partner, adsConfig));
            // Index 0 puts the partner under any children the app added, and it fills the banner.
            addView(partner, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The load completes asynchronously through PartnerListener, so the method returns
            // here.
            partner.loadAdsPartner();
            return;
        }
        fail(ZAdsErrorCode.NO_ADS);
    }

    private ZAdsPartnerBannerAbstract createPartner(AdObject ad, AdsConfig config) {
        Context context = getContext();
        int width = 0;
        int height = 0;
        // Only the three named sizes get pixel dimensions; any other size passes 0 for both width
        // and height.
        if (mAdsSize == ZAdsBannerSize.R31_RECTANGLE) {
            width = ActivityHolder.dpToPx(context, 300);
            height = ActivityHolder.dpToPx(context, 100);
        } else if (mAdsSize == ZAdsBannerSize.R169_RECTANGLE) {
            width = ActivityHolder.dpToPx(context, 320);
            height = ActivityHolder.dpToPx(context, 180);
        } else if (mAdsSize == ZAdsBannerSize.MEDIUM_RECTANGLE) {
            width = ActivityHolder.dpToPx(context, 300);
            height = ActivityHolder.dpToPx(context, 250);
        }
        boolean isNative = "native".equals(ad.adFormat);
        // An entry with no network is the server's own ad, and it skips the config's network
        // check. Any other network must pass Dorrivo.isSupport; otherwise this returns null and
        // loadNext moves on.
        String network = ad.network == null ? "dorrivo" : ad.network;
        if (!network.equals("dorrivo") && !Dorrivo.isSupport(network))
            return null;
        // Facebook checks for "video" first, then chooses native or graphic. "dfp" and "google"
        // share the Google classes, the only ones given the sound flag, the content url and the
        // targeting. An unknown network returns null and is skipped.
        switch (network) {
            case "dorrivo":
                return new ZAdsDorrivoNativeBanner(context, mAdsSize, width, height, config, mAdsContentId);
            case "facebook":
                if ("video".equals(ad.adFormat))
                    return new ZAdsFacebookVideoBanner(context, mAdsSize, width, height, config, mAdsContentId);
                return isNative ? new ZAdsFacebookNativeBanner(context, mAdsSize, width, height, ad)
                        : new ZAdsFacebookGraphicBanner(context, mAdsSize, width, height, ad);
            case "dfp":
            case "google":
                return isNative ? new ZAdsGoogleDFPNativeBanner(context, mAdsSize, width, height, mAdsSoundOn, ad,
                        contentUrl(), mAdsTargeting)
                        : new ZAdsGoogleDFPGraphicBanner(context, mAdsSize, width, height, mAdsSoundOn, ad,
                        contentUrl(), mAdsTargeting);
            case "inmobi":
                return isNative ? new ZAdsInMobiNativeBanner(context, mAdsSize, width, height, ad, mAdsContentId)
                        : new ZAdsInMobiGraphicBanner(context, mAdsSize, width, height, ad);
            case "smaato":
                return new ZAdsSmaatoGraphicBanner(context, mAdsSize, width, height, ad);
            case "criteo":
                return new ZAdsCriteoGraphicBanner(context, mAdsSize, width, height, ad);
            default:
                return null;
        }
    }

    private String contentUrl() {
        // Null when there is no targeting bundle or it has no "content_url" key.
        return mAdsTargeting == null ? null : mAdsTargeting.getString("content_url");
    }

    private void destroyPartner() {
        if (mAdsPartner != null) {
            ZAdsPartnerBannerAbstract partner = mAdsPartner;
            // The field is cleared before destroyAdsPartner runs, so any callback fired during
            // teardown fails current() and is ignored.
            mAdsPartner = null;
            partner.setAdsListener(null);
            partner.destroyAdsPartner();
            removeView(partner);
        }
    }

    private void fail(int code) {
        // Only reports the failure. With no listener set, the failure is silent.
        if (mAdsListener != null)
            mAdsListener.onAdsLoadFailed(code);
    }

    /** Follows the partner that has the turn; a partner that has lost its turn is not heard. */
    private final class PartnerListener extends ZAdsPartnerBannerListener {
        private final ZAdsPartnerBannerAbstract partner;
        private final AdsConfig config;
        /**
         * Kept per partner, so each waterfall entry sends its primary tracking at most once.
         */
        private boolean impressed = false;

        PartnerListener(ZAdsPartnerBannerAbstract partner, AdsConfig config) {
            this.partner = partner;
            this.config = config;
        }

        private boolean current() {
            return partner == mAdsPartner;
        }

        @Override
        public void onLoaded() {
            // Only the first load report counts; a repeated onLoaded is ignored once the banner is
            // loaded.
            if (!current() || mAdsIsLoaded)
                return;
            mAdsIsLoaded = true;
            // Only the partner is made visible here. The banner's own visibility is left to
            // show().
            partner.setVisibility(View.VISIBLE);
            if (mAdsListener != null)
                mAdsListener.onAdsLoadFinished();
        }

        @Override
        public void onFailed(AdErrorType errorType) {
            if (!current())
                return;
            Dorrivo.d(TAG, "partner " + config.partner + " failed: " + errorType);
            // A partner that fails after loading is removed without trying the rest of the
            // waterfall. One that fails before loading passes the turn to the next entry.
            if (mAdsIsLoaded) {
                mAdsIsLoaded = false;
                destroyPartner();
            } else {
                loadNext();
            }
        }

        @Override
        public void onNext() {
            // Treated as a failure with a null error type, which the debug log prints as "null".
            onFailed(null);
        }

        @Override
        public void onImpression() {
            if (!current() || impressed)
                return;
            impressed = true;
            // Uses this entry's own tracking config, not that of any later entry.
            TrackingSender.getInstance().sendTracking(config.primaryTracking, mAdsContentId);
        }

        @Override
        public void onClicked() {
            if (current())
                TrackingSender.getInstance().sendClick(config, true, mAdsContentId);
        }

        @Override
        public void onClosed() {
            // Closing goes through dismissAds, so the waterfall is dropped along with the partner.
            if (current())
                dismissAds();
        }
    }
}
