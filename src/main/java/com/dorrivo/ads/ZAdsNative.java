/*
 * A native ad for one zone whose content the app reads through the getters and lays out itself.
 * loadAds fetches the waterfall through ZAdsLoader, and loadNext walks it. The server's own entry
 * loads at once from its config, while an InMobi or Facebook entry loads through a partner.
 * Whichever fills becomes mAdsData. After loading, the app binds a view with
 * registerAdsInteraction: that sends the impression and routes taps to handleClick.
 */
package com.dorrivo.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.ZAdsPartnerNativeAbstract;
import com.dorrivo.ads.partner.ZAdsPartnerNativeListener;
import com.dorrivo.ads.partner.nativead.ZAdsFacebookNativeNative;
import com.dorrivo.ads.partner.nativead.ZAdsInMobiNativeNative;
import com.dorrivo.feedback.ZAdsFeedback;
import com.dorrivo.model.AdObject;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.util.TrackingSender;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A native ad for one zone: its title, logo, cover, info and call to action, which the app lays out itself.
 * loadAds tries the zone's waterfall (the server's own ad, or a partner's native ad) until one fills. The view the
 * app binds it to is registered for the impression (tracked once) and the click (tracked, then the landing page).
 */
public class ZAdsNative {
    private static final String TAG = "ZAdsNative";

    private Context mAdsContext = null;
    private String mAdsZoneId = null;
    private String mAdsContentId = "";
    private Bundle mAdsTargeting = null;
    private ZAdsListener mAdsListener = null;
    private boolean mAdsIsLoaded = false;
    /**
     * Limits the primary impression to once per load, however many views are registered.
     */
    private boolean mAdsImpressed = false;

    /**
     * The server's own config for its ads, or for a partner the config that partner built, given
     * this zone and the entry's id.
     */
    private AdsConfig mAdsData = null;
    private ZAdsPartnerNativeAbstract mAdsPartner = null;
    private JSONArray mAdsWaterfall = null;
    private int mAdsWaterfallIndex = 0;
    private View mAdsView = null;

    public ZAdsNative(Context context, String zoneId) {
        this.mAdsContext = context;
        this.mAdsZoneId = zoneId;
    }

    public String getAdsZoneId() {
        return mAdsZoneId;
    }

    public void setAdsListener(ZAdsListener listener) {
        this.mAdsListener = listener;
    }

    public void setAdsContentId(String id) {
        this.mAdsContentId = id == null ? "" : id;
    }

    public void addAdsTargeting(String key, String value) {
        if (mAdsTargeting == null)
            mAdsTargeting = new Bundle();
        mAdsTargeting.putString(key, value);
    }

    public void setAdsTargeting(Bundle targeting) {
        this.mAdsTargeting = targeting;
    }

    public boolean isAdsLoaded() {
        return mAdsIsLoaded;
    }

    public String getTitle() {
        return mAdsData == null ? null : mAdsData.title;
    }

    /** The advertiser's icon url. */
    public String getLogo() {
        return mAdsData == null ? null : mAdsData.iconUrl;
    }

    /** The ad's text under its title. */
    public String getInfo() {
        return mAdsData == null ? null : mAdsData.body;
    }

    /** The ad's main image url; empty when it has none. */
    public String getCover() {
        // Unlike the other getters, this returns an empty string rather than null.
        return mAdsData == null || mAdsData.imageUrl == null ? "" : mAdsData.imageUrl;
    }

    public String getCallToAction() {
        return mAdsData == null ? null : mAdsData.callToAction;
    }

    /** The app's own data for the ad, as the server gave it (JSON text). */
    public String getMetaData() {
        return mAdsData == null ? null : mAdsData.metadata;
    }

    public void loadAds() {
        loadAds(null);
    }

    public void loadAds(String tag) {
        // Checked the same way as in ZAdsBanner; an empty zone fails inside this call.
        if (mAdsZoneId == null || mAdsZoneId.length() == 0) {
            Dorrivo.p(TAG, "Request with empty zone!");
            fail(ZAdsErrorCode.ZONE_EMPTY);
            return;
        }
        if (!ZAdsLoader.ensureSdk(mAdsContext)) {
            fail(ZAdsErrorCode.SDK_INIT_ERROR);
            return;
        }
        destroyPartner();
        mAdsIsLoaded = false;
        // Reset so the newly loaded ad's impression can be tracked.
        mAdsImpressed = false;
        // No size is sent, and the cache key is "native:<zone>".
        ZAdsLoader.load(mAdsZoneId, "native", null, tag, mAdsContentId, mAdsTargeting, new ZAdsLoader.Callback() {
            @Override
            public void onAds(JSONArray ads) {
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

    /**
     * The app shows the ad in this view: its impression is tracked (once per load) and a tap on it is the ad's click.
     */
    public void registerAdsInteraction(View view) {
        // Ignored until an ad has loaded, so a view bound too early gets no click handler.
        if (view == null || !mAdsIsLoaded)
            return;
        // Registering a second view moves the handler off the first one.
        unregisterAdsInteraction();
        mAdsView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
        if (!mAdsImpressed) {
            mAdsImpressed = true;
            // The impression is sent when the view is registered, not when it is drawn.
            TrackingSender.getInstance().sendTracking(mAdsData.primaryTracking, mAdsContentId);
        }
    }

    public void unregisterAdsInteraction() {
        if (mAdsView != null) {
            mAdsView.setOnClickListener(null);
            // setOnClickListener had made the view clickable, so that is undone here as well.
            mAdsView.setClickable(false);
            mAdsView = null;
        }
    }

    /**
     * Reports the ad with the ids of the reasons the user chose (ZAdsFeedbackEntity.id).
     */
    public void feedbackAds(ArrayList<Integer> reasons) {
        // Sent with a null ad id when nothing is loaded.
        ZAdsFeedback.getInstance().sendFeedback(mAdsZoneId, mAdsData == null ? null : mAdsData.id, reasons);
    }

    public void dismissAds() {
        unregisterAdsInteraction();
        destroyPartner();
        mAdsIsLoaded = false;
        mAdsData = null;
    }

    private void handleClick() {
        // A tap before loading, or after dismissAds, does nothing.
        if (mAdsData == null)
            return;
        // For a partner ad, the partner handles the click and the click is tracked with true.
        if (mAdsPartner != null) {
            mAdsPartner.haveAdsPartnerClick();
            TrackingSender.getInstance().sendClick(mAdsData, true, mAdsContentId);
            return;
        }
        // For the server's own ad, the app is offered the click url first, but only when one
        // exists. If the app opened it, the click is tracked with true; otherwise the url is
        // passed on to sendClick.
        boolean handled = mAdsListener != null && mAdsData.clickUrl != null
                && mAdsListener.onAdsContentHandler(mAdsData.clickUrl);
        if (handled)
            TrackingSender.getInstance().sendClick(mAdsData, true, mAdsContentId);
        else
            TrackingSender.getInstance().sendClick(mAdsData, mAdsData.clickUrl, mAdsContentId);
    }

    private void loadNext() {
        destroyPartner();
        while (mAdsWaterfall != null && mAdsWaterfallIndex < mAdsWaterfall.length()) {
            JSONObject entry = mAdsWaterfall.optJSONObject(mAdsWaterfallIndex++);
            AdObject adObject = AdObject.deserialize(entry);
            final AdsConfig adsConfig = AdsConfig.deserialize(entry);
            if (adObject == null || adsConfig == null)
                continue;
            adsConfig.zoneId = mAdsZoneId;
            String network = adObject.network == null ? "dorrivo" : adObject.network;
            if (network.equals("dorrivo")) {
                // The server's own entry needs a non-empty title, or it is skipped.
                if (adsConfig.title == null || adsConfig.title.length() == 0)
                    continue;
                // The server's own ad loads at once, inside this loop, with no partner.
                loaded(adsConfig);
                return;
            }
            final ZAdsPartnerNativeAbstract partner;
            // Only InMobi and Facebook have native partners here, and only when the config allows
            // them. Any other network is skipped.
            if (network.equals("inmobi") && Dorrivo.isSupport(network))
                partner = new ZAdsInMobiNativeNative(mAdsContext, adObject, mAdsContentId);
            else if (network.equals("facebook") && Dorrivo.isSupport(network))
                partner = new ZAdsFacebookNativeNative(mAdsContext, adObject);
            else
                continue;
            mAdsPartner = partner;
            partner.setAdsListener(new ZAdsPartnerNativeListener() {
                @Override
                public void onLoaded() {
                    // Late reports from a replaced partner are ignored. So is a report without
                    // content, which leaves the load waiting.
                    if (partner != mAdsPartner || partner.getAdsNative() == null)
                        return;
                    AdsConfig data = partner.getAdsNative();
                    data.zoneId = mAdsZoneId;
                    // The waterfall entry's id replaces the partner's, so feedback names the
                    // server's ad.
                    data.id = adsConfig.id;
                    loaded(data);
                }

                @Override
                public void onFailed() {
                    // A failure from the current partner passes the turn to the next entry.
                    if (partner == mAdsPartner)
                        loadNext();
                }
            });
            partner.loadAdsPartner();
            return;
        }
        fail(ZAdsErrorCode.NO_ADS);
    }

    private void loaded(AdsConfig data) {
        mAdsData = data;
        mAdsIsLoaded = true;
        if (mAdsListener != null)
            mAdsListener.onAdsLoadFinished();
    }

    private void destroyPartner() {
        if (mAdsPartner != null) {
            ZAdsPartnerNativeAbstract partner = mAdsPartner;
            // The partner's listener is left set; its stale callbacks are rejected because their
            // partner no longer matches mAdsPartner.
            mAdsPartner = null;
            partner.destroyAdsPartner();
        }
    }

    private void fail(int code) {
        // Only reports the failure; with no listener set, it is silent.
        if (mAdsListener != null)
            mAdsListener.onAdsLoadFailed(code);
    }
}
