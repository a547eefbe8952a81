/*
 * Loads a VAST document for one AdsConfig and turns player callbacks into VAST tracking calls sent
 * through the TrackingSender singleton. parseDataSync must run first: it fills the VAST model and
 * the event and progress maps, and until the model is set, checkIfRightAds drops every public do
 * call. Progress offsets and quartile steps are kept as shared state so each fires once per play.
 * doAdsComplete restores both, so a replay of the same ad reports them again. The two constructors
 * differ only in which listener type is offered click URLs.
 */
package com.dorrivo.ads.videoroll;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.util.TrackingSender;
import com.lanmelix.vast.VastAd;
import com.lanmelix.vast.VastEvent;
import com.lanmelix.vast.VastLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends VAST tracking for one Dorrivo roll ad. A public event call does nothing unless the player
 * URL equals this ad's media URL, so events from other media fire no tracking.
 */
public final class ZAdsDorrivoRollNative {

    private static final String TAG = "ZAdsDorrivoRollNative";

    private Context mAdsContext = null;
    /**
     * Next quartile step to check; it runs from 0 upward during a play and is reset to 0 on
     * completion (see doAdsQuartile).
     */
    private int mAdsCurrentQuartile = 0;
    private String mAdsContentId = null;

    private VastAd mAdsVastModel = null;
    private AdsConfig mAdsData = null;
    private ZAdsVideoRollListener mAdsRollListener = null;
    private ZAdsVideoRollOneListener mAdsExtendListener = null;
    /**
     * Filled only by a valid parse; while it is null, event tracking sends nothing.
     */
    private HashMap<VastEvent, List<String>> mAdsTrackingEventMap = null;
    /**
     * Maps a progress offset to its tracking URLs; an entry is removed when sent, so each offset
     * fires once per play.
     */
    private HashMap<Integer, List<String>> mAdsTrackingProgressMap = null;
    /**
     * Entries already sent during this play, kept so doAdsProgressRenew can put them back.
     */
    private HashMap<Integer, List<String>> mAdsTrackingProgressMapTemp = null;

    ZAdsDorrivoRollNative(Context context, AdsConfig data, String adsContentId, ZAdsVideoRollListener listener) {
        this.mAdsContext = context;
        this.mAdsData = data;
        this.mAdsContentId = adsContentId;
        this.mAdsRollListener = listener;
    }

    ZAdsDorrivoRollNative(Context context, AdsConfig data, String adsContentId, ZAdsVideoRollOneListener listener) {
        this.mAdsContext = context;
        this.mAdsData = data;
        this.mAdsContentId = adsContentId;
        this.mAdsExtendListener = listener;
    }

    /**
     * Loads the VAST document from the config's vastUrl on the calling thread and returns whether
     * the model is valid for this context. The maps are taken only when it is valid. Any
     * exception, including one from a null config or a null load result, makes it return false.
     */
    boolean parseDataSync() {
        boolean valid = false;
        try {
            mAdsVastModel = VastLoader.getInstance().load(mAdsData.vastUrl);
            valid = mAdsVastModel.isValid(mAdsContext);
            if (valid) {
                mAdsTrackingEventMap = mAdsVastModel.getTrackingEvents();
                mAdsTrackingProgressMap = mAdsVastModel.getProgressEvents();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "parseDataSync", e);
        }
        return valid;
    }

    /**
     * Returns false when no config is set.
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
     * Returns 0 when no config is set.
     */
    public long getAdsSkipAfter() {
        long result = 0L;
        try {
            if (mAdsData != null)
                result = mAdsData.skipAfter;
        } catch (Exception e) {
            Dorrivo.e(TAG, "getAdsSkipAfter", e);
        }
        return result;
    }

    public String getAdsRawData() {
        String result = null;
        try {
            if (mAdsVastModel != null) {
                result = mAdsVastModel.getRawData();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "getAdsRawData", e);
        }
        return result;
    }

    /**
     * Media file URL that the VAST model selects for this context; it is null before parsing, and
     * also when the lookup throws, for example if no media file is chosen.
     */
    public String getAdsMediaUrl() {
        String result = null;
        try {
            if (mAdsVastModel != null) {
                result = mAdsVastModel.getMediaFile(mAdsContext).getUrl();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "getAdsMediaUrl", e);
        }
        return result;
    }

    /**
     * Duration parsed from the VAST duration string; the progress calls treat it as the same unit
     * as their time offsets. It is 0 before parsing or on a parse error, which makes both progress
     * calls do nothing.
     */
    public int getAdsMediaDuration() {
        int result = 0;
        try {
            if (mAdsVastModel != null) {
                result = ActivityHolder.parseDuration(mAdsVastModel.getDuration());
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "getAdsMediaUrl", e);
        }
        return result;
    }

    /**
     * Records an ad request with the same trackRequest call the parent roll view uses, but only
     * once the URL matches.
     */
    public void doAdsRequest(String url) {
        Dorrivo.d(TAG, "doAdsRequest");
        try {
            if (checkIfRightAds(url)) {
                checkIfHaveRequest();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsRequest", e);
        }
    }

    /**
     * creativeView tracking goes out before the impression URLs.
     */
    public void doAdsDisplay(String url) {
        Dorrivo.d(TAG, "doAdsDisplay");
        try {
            if (checkIfRightAds(url)) {
                doAdsEvent(VastEvent.creativeView);
                doAdsImpression();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsDisplay", e);
        }
    }

    public void doAdsStart(String url) {
        Dorrivo.d(TAG, "doAdsStart");
        try {
            if (checkIfRightAds(url)) {
                doAdsEvent(VastEvent.start);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsStart", e);
        }
    }

    /**
     * Converts the percent to a time offset with integer division. Example: duration 30 at 50
     * percent gives offset 15; at 33 percent it gives 990 / 100 = 9, and only an exact key in the
     * progress map fires.
     */
    public void doAdsProgressByPercent(String url, int percent) {
        Dorrivo.d(TAG, "doAdsProgressByPercent");
        try {
            if (checkIfRightAds(url)) {
                if (getAdsMediaDuration() > 0) {
                    doAdsProgress((getAdsMediaDuration() * percent) / 100);
                    doAdsQuartile(percent);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsProgressByPercent", e);
        }
    }

    /**
     * Converts the offset to a whole percent for the quartile check. Example: time 8 of duration
     * 30 gives 800 / 30 = 26, which passes the 25 percent step.
     */
    public void doAdsProgressByTime(String url, int time) {
        Dorrivo.d(TAG, "doAdsProgressByTime");
        try {
            if (checkIfRightAds(url)) {
                if (getAdsMediaDuration() > 0) {
                    doAdsProgress(time);
                    doAdsQuartile((time * 100) / getAdsMediaDuration());
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsProgressByTime", e);
        }
    }

    public void doAdsPause(String url) {
        Dorrivo.d(TAG, "doAdsPause");
        try {
            if (checkIfRightAds(url)) {
                doAdsEvent(VastEvent.pause);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsPause", e);
        }
    }

    public void doAdsResume(String url) {
        Dorrivo.d(TAG, "doAdsStop");
        try {
            if (checkIfRightAds(url)) {
                doAdsEvent(VastEvent.resume);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsStop", e);
        }
    }

    /**
     * After sending complete, it restores the sent progress entries and resets the quartile step,
     * so playing the same ad again fires progress and quartile tracking again.
     */
    public void doAdsComplete(String url) {
        Dorrivo.d(TAG, "doAdsComplete");
        try {
            if (checkIfRightAds(url)) {
                doAdsEvent(VastEvent.complete);
                doAdsProgressRenew();
                mAdsCurrentQuartile = 0;
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsComplete", e);
        }
    }

    public void doAdsClose(String url) {
        Dorrivo.d(TAG, "doAdsComplete");
        try {
            if (checkIfRightAds(url)) {
                doAdsEvent(VastEvent.close);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsComplete", e);
        }
    }

    public void doAdsClick(String url) {
        Dorrivo.d(TAG, "doAdsclicked");
        try {
            if (checkIfRightAds(url)) {
                doAdsClick();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsclicked", e);
        }
    }

    /**
     * Sends the URLs listed under the event; an event with no list, or a map not yet filled, sends
     * nothing.
     */
    private void doAdsEvent(VastEvent event) {
        try {
            if (mAdsTrackingEventMap != null && !mAdsTrackingEventMap.isEmpty()) {
                List<String> list = mAdsTrackingEventMap.get(event);
                if (list != null && !list.isEmpty()) {
                    TrackingSender.getInstance().sendTracking(list, mAdsContentId);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsEvent", e);
        }
    }

    private void doAdsImpression() {
        try {
            if (mAdsVastModel != null) {
                List<String> list = mAdsVastModel.getImpressions();
                if (list != null && !list.isEmpty()) {
                    TrackingSender.getInstance().sendTracking(mAdsVastModel.getImpressions(), mAdsContentId);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsImpression", e);
        }
    }

    /**
     * When the config has a click URL, the host listener may claim it. A claimed click is recorded
     * by sendClick with true, and the VAST click-through and click-tracking URLs go unused.
     * Otherwise, including when neither listener is set, the VAST click-through goes through
     * sendClick and the click-tracking URLs through sendTracking.
     */
    private void doAdsClick() {
        try {
            if (mAdsVastModel != null) {
                boolean handled = false;
                if (mAdsData.clickUrl != null && mAdsData.clickUrl.length() != 0) {
                    if (mAdsRollListener != null)
                        handled = mAdsRollListener.onAdsContentHandler(mAdsData.clickUrl);
                    else if (mAdsExtendListener != null)
                        handled = mAdsExtendListener.onAdsContentHandler(mAdsData.clickUrl);
                }
                if (!handled) {
                    String url = mAdsVastModel.getVideoClicks().getClickThrough();
                    if (url != null && url.length() != 0)
                        TrackingSender.getInstance().sendClick(mAdsData, url, mAdsContentId);
                    List<String> urls = mAdsVastModel.getVideoClicks().getClickTrackings();
                    if (urls != null && !urls.isEmpty())
                        TrackingSender.getInstance().sendTracking(urls, mAdsContentId);
                } else {
                    TrackingSender.getInstance().sendClick(mAdsData, true, mAdsContentId);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsClick", e);
        }
    }

    // Steps through the quartiles in 25% increments, firing each quartile event once
    private void doAdsQuartile(int progress) {
        // Each call advances at most one step. Example from step 0: progress 10 only moves to step
        // 1, and progress 30 then fires firstQuartile and moves to 2. A jump straight to 80 fires
        // only midpoint, and thirdQuartile waits for the next call at 75 or more. Past step 4 the
        // threshold exceeds 100, so nothing more fires until reset.
        if (progress >= (25 * mAdsCurrentQuartile)) {
            VastEvent event = null;
            if (mAdsCurrentQuartile == 1) {
                event = VastEvent.firstQuartile;
            } else if (mAdsCurrentQuartile == 2) {
                event = VastEvent.midpoint;
            } else if (mAdsCurrentQuartile == 3) {
                event = VastEvent.thirdQuartile;
            }
            mAdsCurrentQuartile++;
            if(event != null) {
                doAdsEvent(event);
            }
        }
    }

    /**
     * Looks up the exact offset. Removing the entry keeps a repeated callback at the same offset
     * from sending twice, and the sent list is kept in the temp map for renewal.
     */
    private void doAdsProgress(int time) {
        Dorrivo.d(TAG, "doAdsProgress: " + time);
        try {
            if (mAdsTrackingProgressMap != null && !mAdsTrackingProgressMap.isEmpty()) {
                List<String> list = mAdsTrackingProgressMap.remove(time);
                if (list != null && !list.isEmpty()) {
                    TrackingSender.getInstance().sendTracking(list, mAdsContentId);
                    if (mAdsTrackingProgressMapTemp == null) {
                        mAdsTrackingProgressMapTemp = new HashMap<>();
                    }
                    mAdsTrackingProgressMapTemp.put(time, list);
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsProgress", e);
        }
    }

    /**
     * Rebuilds the progress map from the unfired offsets and those fired so far, and empties the
     * temp map. If nothing has fired yet, the map is left as it is.
     */
    private void doAdsProgressRenew() {
        try {
            if (mAdsTrackingProgressMapTemp != null) {
                // Copies the remaining entries into a new map before putting the sent ones back.
                mAdsTrackingProgressMap = new HashMap<>(mAdsTrackingProgressMap);
                for (Map.Entry<Integer, List<String>> entry : mAdsTrackingProgressMapTemp.entrySet()) {
                    mAdsTrackingProgressMap.put(entry.getKey(), entry.getValue());
                }
                // Emptied so the next play starts with nothing to restore.
                mAdsTrackingProgressMapTemp = new HashMap<>();
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsProgressRenew", e);
        }
    }

    /**
     * The match is an exact string comparison with the media URL the model selects now; a null or
     * empty URL, an unparsed model or an exception all give false.
     */
    private boolean checkIfRightAds(String url) {
        try {
            if (url != null && url.length() != 0 && mAdsVastModel != null) {
                String media = mAdsVastModel.getMediaFile(mAdsContext).getUrl();
                if (media != null && media.length() != 0) {
                    if (url.equals(media)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "checkIfRightAds", e);
        }
        return false;
    }

    /**
     * Synchronized like the parent view's version; a null config sends nothing.
     */
    private synchronized void checkIfHaveRequest() {
        try {
            if (mAdsData != null)
                TrackingSender.getInstance().trackRequest(0, mAdsData, mAdsContentId);
        } catch (Exception e) {
            Dorrivo.e(TAG, "checkIfHaveRequest", e);
        }
    }
}
