/*
 * Keeps one loaded video ad for the app's own player. loadAds asks ZAdsLoader for the zone's ads
 * and takes the first entry whose partner is "dorrivo" and that has a VAST url. It then loads that
 * VAST; on success mAdsData and mAdsVast hold the ad and the listener hears onAdsLoadFinished,
 * while each failure goes through fail. The getters read those two fields and give null or 0
 * before a load. Each doAds* call acts only when its url equals the current media url.
 * mAdsQuartile carries quartile progress between calls and is reset by a new load or by complete.
 */
package com.dorrivo.ads;

import android.content.Context;
import android.os.Bundle;

import com.dorrivo.Dorrivo;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.util.TrackingSender;
import com.lanmelix.vast.VastAd;
import com.lanmelix.vast.VastEvent;
import com.lanmelix.vast.VastLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A video ad shown in a list (the app plays it in its own player): loadAds fetches the zone's ad and its VAST, and
 * the app reports playback with the doAds* calls, each naming the media url it plays, which send the VAST tracking.
 */
public class ZAdsVideo {
    private static final String TAG = "ZAdsVideo";

    private Context mAdsContext = null;
    private String mAdsZoneId = null;
    /**
     * Never null, since setAdsContentId maps null to an empty string; it goes with every tracking
     * send.
     */
    private String mAdsContentId = "";
    private Bundle mAdsTargeting = null;
    private ZAdsListener mAdsListener = null;
    private boolean mAdsIsLoaded = false;
    /**
     * How many quartile events were already sent for the current play, 0 to 3.
     */
    private int mAdsQuartile = 0;

    private AdsConfig mAdsData = null;
    private VastAd mAdsVast = null;

    public ZAdsVideo(Context context, String zoneId) {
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

    public void setAdsTargeting(Bundle targeting) {
        this.mAdsTargeting = targeting;
    }

    public boolean isAdsLoaded() {
        return mAdsIsLoaded;
    }

    public String getAdsTitle() {
        return mAdsData == null ? null : mAdsData.title;
    }

    public String getAdsDescription() {
        return mAdsData == null ? null : mAdsData.body;
    }

    public String getAdsLandscapeCoverUrl() {
        return mAdsData == null ? null : mAdsData.imageUrl;
    }

    public String getAdsMetaData() {
        return mAdsData == null ? null : mAdsData.metadata;
    }

    public String getAdsMediaUrl() {
        try {
            // Any exception while resolving the media file gives null, and with a null media url
            // isThisAd rejects every url.
            return mAdsVast == null ? null : mAdsVast.getMediaFile(mAdsContext).getUrl();
        } catch (Exception e) {
            return null;
        }
    }

    /** Seconds; 0 when unknown. */
    public int getAdsMediaDuration() {
        return mAdsVast == null ? 0 : ActivityHolder.parseDuration(mAdsVast.getDuration());
    }

    public void loadAds() {
        loadAds(null);
    }

    public void loadAds(String tag) {
        // These checks run before the loaded flag is cleared, so a failed precondition leaves the
        // earlier ad's state untouched.
        if (mAdsZoneId == null || mAdsZoneId.length() == 0) {
            fail(ZAdsErrorCode.ZONE_EMPTY);
            return;
        }
        if (!ZAdsLoader.ensureSdk(mAdsContext)) {
            fail(ZAdsErrorCode.SDK_INIT_ERROR);
            return;
        }
        // Cleared before the request, while mAdsData and mAdsVast keep the previous ad until a new
        // VAST completes.
        mAdsIsLoaded = false;
        ZAdsLoader.load(mAdsZoneId, "video", null, tag, mAdsContentId, mAdsTargeting, new ZAdsLoader.Callback() {
            @Override
            public void onAds(JSONArray ads) {
                // A null array counts as a network failure; an empty array falls through the loop
                // to NO_ADS.
                if (ads == null) {
                    fail(ZAdsErrorCode.NETWORK_ERROR);
                    return;
                }
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject entry = ads.optJSONObject(i);
                    final AdsConfig data = AdsConfig.deserialize(entry);
                    // Skips entries that fail to deserialize, belong to another partner or lack a
                    // VAST url. For example, with [criteo entry, dorrivo entry with vastUrl] the
                    // second entry is used.
                    if (data == null || !"dorrivo".equals(data.partner) || data.vastUrl == null)
                        continue;
                    data.zoneId = mAdsZoneId;
                    // Only the first usable entry is loaded, because the return below ends the
                    // loop. An error on its VAST reports ADS_PARSE_ERROR without trying later
                    // entries.
                    VastLoader.getInstance().load(data.vastUrl, new VastLoader.VastLoadListener() {
                        @Override
                        public void onError(int errorCode) {
                            fail(ZAdsErrorCode.ADS_PARSE_ERROR);
                        }

                        @Override
                        public void onCompleted(VastAd vastAd) {
                            // Data, VAST, quartile counter and loaded flag are all set together
                            // here, so getters and doAds* calls see one consistent ad.
                            mAdsData = data;
                            mAdsVast = vastAd;
                            mAdsQuartile = 0;
                            mAdsIsLoaded = true;
                            if (mAdsListener != null)
                                mAdsListener.onAdsLoadFinished();
                        }
                    });
                    return;
                }
                fail(ZAdsErrorCode.NO_ADS);
            }
        });
    }

    public void doAdsDisplay(String url) {
        if (isThisAd(url)) {
            // A display sends the creativeView tracking, the VAST impressions and the ad's own
            // primaryTracking urls.
            event(VastEvent.creativeView);
            TrackingSender.getInstance().sendTracking(mAdsVast.getImpressions(), mAdsContentId);
            TrackingSender.getInstance().sendTracking(mAdsData.primaryTracking, mAdsContentId);
        }
    }

    public void doAdsStart(String url) {
        if (isThisAd(url))
            event(VastEvent.start);
    }

    public void doAdsPause(String url) {
        if (isThisAd(url))
            event(VastEvent.pause);
    }

    public void doAdsResume(String url) {
        if (isThisAd(url))
            event(VastEvent.resume);
    }

    /** Sends each quartile once, the first time playback reaches it. */
    public void doAdsProgressByPercent(String url, int percent) {
        if (!isThisAd(url))
            return;
        VastEvent[] quartiles = {VastEvent.firstQuartile, VastEvent.midpoint, VastEvent.thirdQuartile};
        // Catches up on missed quartiles, sending the next one while percent reaches 25, 50 or 75.
        // From 0, a call with 60 sends firstQuartile and midpoint, leaving mAdsQuartile at 2; a
        // later 70 sends nothing and 80 sends thirdQuartile.
        while (mAdsQuartile < quartiles.length && percent >= 25 * (mAdsQuartile + 1))
            event(quartiles[mAdsQuartile++]);
    }

    public void doAdsComplete(String url) {
        if (isThisAd(url)) {
            event(VastEvent.complete);
            // The reset lets a replay of the same media send its quartiles again.
            mAdsQuartile = 0;
        }
    }

    public void doAdsClose(String url) {
        if (isThisAd(url))
            event(VastEvent.close);
    }

    public void doAdsClick(String url) {
        if (!isThisAd(url))
            return;
        // The VAST click trackings go out first, whether or not a landing page is found.
        TrackingSender.getInstance().sendTracking(mAdsVast.getVideoClicks().getClickTrackings(), mAdsContentId);
        // The landing url is the VAST click-through, or the ad's clickUrl when that is null.
        String landing = mAdsVast.getVideoClicks().getClickThrough();
        if (landing == null)
            landing = mAdsData.clickUrl;
        // If the listener takes the landing url and returns true, sendClick gets true. Otherwise,
        // including with no listener or a null landing, sendClick gets the landing url itself.
        if (mAdsListener != null && landing != null && mAdsListener.onAdsContentHandler(landing))
            TrackingSender.getInstance().sendClick(mAdsData, true, mAdsContentId);
        else
            TrackingSender.getInstance().sendClick(mAdsData, landing, mAdsContentId);
    }

    public void dismissAds() {
        // Drops the listener so later load callbacks reach no one; the ad data itself is kept.
        mAdsIsLoaded = false;
        mAdsListener = null;
    }

    private boolean isThisAd(String url) {
        String media = getAdsMediaUrl();
        // Matching is exact string equality with the current media url; a null on either side
        // never matches.
        return url != null && media != null && url.equals(media);
    }

    private void event(VastEvent event) {
        // The VAST tracking map gives null for an event with no entry, and that null is passed on
        // as is.
        List<String> urls = mAdsVast.getTrackingEvents().get(event);
        TrackingSender.getInstance().sendTracking(urls, mAdsContentId);
    }

    private void fail(final int code) {
        // Logs the code, then tells the listener if one is set.
        Dorrivo.d(TAG, "load failed " + code);
        if (mAdsListener != null)
            mAdsListener.onAdsLoadFailed(code);
    }
}
