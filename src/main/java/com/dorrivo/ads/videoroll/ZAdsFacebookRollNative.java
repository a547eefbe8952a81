/*
 * Wraps one VAST ad response for a video roll. parseDataSync loads and validates the ad from the
 * configured URL and stores the chosen media file URL as the placement id. After that, the public
 * do* callbacks turn player events into batches of tracking URLs. Each callback acts only when the
 * caller passes back that same id, so parseDataSync must succeed before any callback has an
 * effect. Skip settings are read straight from the AdsConfig, and every method logs exceptions and
 * swallows them instead of throwing.
 */
package com.dorrivo.ads.videoroll;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.util.TrackingSender;
import com.lanmelix.vast.VastEvent;
import com.lanmelix.vast.VastAd;
import com.lanmelix.vast.VastLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ZAdsFacebookRollNative {

    private static final String TAG = ZAdsFacebookRollNative.class.getSimpleName();

    /**
     * Passed to the VAST model when checking validity and when choosing the media file.
     */
    private Context mAdsContext = null;
    /**
     * Set by parseDataSync to the chosen media file URL; callers must pass this exact string to
     * the do* methods.
     */
    private String mAdsPlacementId = null;
    private String mAdsContentId = null;
    /**
     * Stays null until parseDataSync loads a response, and while it is null every event callback
     * and getAdsRawData does nothing.
     */
    private VastAd mAdsVastModel = null;
    private AdsConfig mAdsData = null;

    /**
     * Player events that onAdsVastEvent maps to the VAST tracking URLs each one sends.
     */
    enum FacebookAdEvent {
        STARTED,
        COMPLETED,
        CLOSED,
        CLICKED
    }

    /**
     * Package-private, so only code in this package builds instances; nothing is loaded until
     * parseDataSync runs.
     */
    ZAdsFacebookRollNative(Context context, AdsConfig adsData, String contentId) {
        this.mAdsContext = context;
        this.mAdsData = adsData;
        this.mAdsContentId = contentId;
    }

    /**
     * Returns true only when the loaded ad is valid and its media file URL is non-empty. A null
     * config, a load failure or a missing media file is caught and gives false. The model field
     * keeps whatever was loaded even when false is returned.
     */
    boolean parseDataSync() {
        boolean result = false;
        try {
            mAdsVastModel = VastLoader.getInstance().load(mAdsData.vastUrl);

            // The assignment inside the test makes an invalid ad return false without reading the
            // media file.
            if ((result = mAdsVastModel.isValid(mAdsContext))) {

                mAdsPlacementId = mAdsVastModel.getMediaFile(mAdsContext).getUrl();

                if (mAdsVastModel == null || mAdsPlacementId == null) return result = false;
                // An empty URL is reported as failure, since checkIfRightAds would never match an
                // empty id anyway.
                if (mAdsPlacementId.length() == 0) return result = false;
            }

        } catch (Exception e) {
            Dorrivo.e(TAG, "parseDataSync", e);
        }
        return result;
    }

    /**
     * False when no config was given.
     */
    public boolean isAdsAllowSkip() {
        boolean result = false;
        try {
            if (mAdsData != null)
                result = mAdsData.allowSkip;
        } catch (Exception e) {
            Dorrivo.e(TAG, "isAdsAllowSkip", e);
        }
        return result;
    }

    /**
     * Zero when no config was given; otherwise passed through unchanged from the config.
     */
    public long getAdsSkipAfter() {
        long waiting = 0;
        try {
            if (mAdsData != null) waiting = mAdsData.skipAfter;
        } catch (Exception e) {
            Dorrivo.e(TAG, "getAdsSkipAfter", e);
        }
        return waiting;
    }

    /**
     * Null until parseDataSync has loaded a model.
     */
    public String getAdsRawData() {
        String rawData = null;
        try {

            if (mAdsVastModel != null) rawData = mAdsVastModel.getRawData();

        } catch (Exception e) {
            Dorrivo.e(TAG, "getAdsRawData", e);
        }
        return rawData;
    }

    public String getAdsPlacementId() {
        String result = null;
        try {
            result = mAdsPlacementId;
        } catch (Exception e) {
            Dorrivo.e(TAG, "getAdsPlacementId", e);
        }
        return result;
    }

    /**
     * Reports the ad request through the tracking sender, but only for a matching id.
     */
    public void doAdsRequest(String placementId) {
        Dorrivo.d(TAG, "doAdsRequest");
        try {
            if (checkIfRightAds(placementId)) {
                this.checkIfHaveRequest();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsRequest", e);
        }
    }

    public void doAdsDisplay(String placementId) {
        Dorrivo.d(TAG, "doAdsDisplay");
        try {
            if (checkIfRightAds(placementId)) {
                this.onAdsVastEvent(FacebookAdEvent.STARTED);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsDisplay", e);
        }
    }

    public void doAdsComplete(String placementId) {
        Dorrivo.d(TAG, "doAdsComplete");
        try {
            if (checkIfRightAds(placementId)) {
                this.onAdsVastEvent(FacebookAdEvent.COMPLETED);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsComplete", e);
        }
    }

    public void doAdsClose(String placementId) {
        Dorrivo.d(TAG, "doAdsComplete");
        try {
            if (checkIfRightAds(placementId)) {
                this.onAdsVastEvent(FacebookAdEvent.CLOSED);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsComplete", e);
        }
    }

    public void doAdsClick(String placementId) {
        Dorrivo.d(TAG, "doAdsclicked");
        try {
            if (checkIfRightAds(placementId)) {
                this.onAdsVastEvent(FacebookAdEvent.CLICKED);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsclicked", e);
        }
    }

    /**
     * Matches only a non-empty id that equals the stored media URL once a model is loaded. For
     * example, stored "x" and passed "x" gives true, while null, "" or any call before parsing
     * gives false.
     */
    private boolean checkIfRightAds(String placementId) {
        boolean result = false;
        try {
            if (placementId != null && placementId.length() != 0) {
                if (mAdsVastModel != null && placementId.equals(mAdsPlacementId)) {
                    result = true;
                }

            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "checkIfRightAds", e);
        }
        return result;
    }

    /**
     * Builds the URL list for the event and hands it to the tracking sender together with the
     * content id. A null or empty list sends nothing.
     */
    private void onAdsVastEvent(FacebookAdEvent event) {
        try {
            if (mAdsVastModel != null) {
                String adsClickThru = null;
                HashMap<VastEvent, List<String>> adsTrackingEvent = null;
                List<String> adsTrackingClick = null;
                List<String> impressions = null;
                // values read before a failure are kept, the rest stay null
                try {
                    adsTrackingEvent = mAdsVastModel.getTrackingEvents();
                    impressions = mAdsVastModel.getImpressions();
                    adsClickThru = mAdsVastModel.getVideoClicks().getClickThrough();
                    adsTrackingClick = mAdsVastModel.getVideoClicks().getClickTrackings();
                } catch (Exception e) {
                    Dorrivo.e(TAG, "onAdsVastEvent", e);
                }

                java.util.List<String> eventUrls = new ArrayList<>();
                // Example: two impression URLs, one creativeView URL and no start URLs give three
                // URLs sent for STARTED, in that order.
                switch (event) {
                    case STARTED:
                        if (impressions != null && impressions.size() != 0) {
                            eventUrls.addAll(impressions);
                        }

                        List<String> tmpTrackingEvent = adsTrackingEvent.get(VastEvent.creativeView);
                        if (tmpTrackingEvent != null && tmpTrackingEvent.size() != 0) {
                            eventUrls.addAll(tmpTrackingEvent);
                        }

                        tmpTrackingEvent = adsTrackingEvent.get(VastEvent.start);
                        if (tmpTrackingEvent != null && tmpTrackingEvent.size() != 0) {
                            eventUrls.addAll(tmpTrackingEvent);
                        }
                        break;
                    case COMPLETED:
                        // Uses the response's own complete list directly; it is null when the ad
                        // has no such tracker, and the check below then skips sending.
                        eventUrls = adsTrackingEvent.get(VastEvent.complete);
                        break;
                    case CLICKED:
                        // The click-through URL goes in first, then the click tracking URLs, all
                        // sent as one batch.
                        if (adsClickThru != null && adsClickThru.length() != 0) {
                            eventUrls.add(adsClickThru);
                        }

                        if (adsTrackingClick != null && adsTrackingClick.size() != 0) {
                            eventUrls.addAll(adsTrackingClick);
                        }
                        break;
                    case CLOSED:
                        eventUrls = adsTrackingEvent.get(VastEvent.close);
                        break;
                }

                // If the tracking map could not be read, the lookups above throw, the outer
                // handler logs the exception and nothing is sent.
                if (eventUrls != null && eventUrls.size() != 0) {
                    TrackingSender.getInstance().sendTracking(eventUrls, mAdsContentId);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "onAdsVastEvent", e);
        }
    }

    /**
     * Synchronized on this instance. Reports the request with the whole config and the content id,
     * and does nothing without a config.
     */
    private synchronized void checkIfHaveRequest() {
        try {
            if (mAdsData != null) TrackingSender.getInstance().trackRequest(0, mAdsData, mAdsContentId);
        } catch (Exception e) {
            Dorrivo.e(TAG, "checkIfHaveRequest", e);
        }
    }
}
