package com.dorrivo.ads.videoroll;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.dorrivo.Dorrivo;
import com.dorrivo.listener.AdLoadListener;
import com.dorrivo.listener.VideoSuiteAdListener;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.model.ObjectLists;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.TrackingSender;

import java.util.ArrayList;

import org.json.JSONObject;

public final class ZAdsVideoRoll {

    private static final String TAG = ZAdsVideoRoll.class.getSimpleName();

    /**
     * This is the key for the max item per setting in {@link ZAdsVideoRoll#setAdsPreRollSetting(String, int)}
     */
    public static final String MAX_ITEM = "maxad";
    /**
     * This is the key for the max number of non-skippable ads in {@link ZAdsVideoRoll#setAdsPreRollSetting(String, int)}
     */
    public static final String MAX_ITEM_NON_SKIP = "maxnonskip";
    /**
     * This is the key for the maximum total duration for preroll/midroll/postroll setting in {@link ZAdsVideoRoll#setAdsPreRollSetting(String, int)}
     */
    public static final String TOTAL_DURATION_IN_SECS = "totalduration";
    /**
     * This is the key for the total skip-after duration for preroll/midroll/postroll setting in {@link ZAdsVideoRoll#setAdsPreRollSetting(String, int)}
     */
    public static final String TOTAL_SKIP_DURATION_IN_SECS = "totalskipafter";
    /**
     * This is the key for the maximum duration of each ad in {@link ZAdsVideoRoll#setAdsPreRollSetting(String, int)}
     */
    public static final String MAX_DURATION_PER_ITEM_IN_SECS = "maxduration";

    private Context mAdsContext = null;
    private Bundle mAdsTargetingData = null;
    private String mAdsZoneId = null;
    private int mAdsWaitingCount = 0;
    private int mAdsReloadCount = 0;
    private boolean mAdsIsLoaded = false;

    private AdLoadListener mAdsLoadListener = null;
    private VideoSuiteAdListener mAdsScheduleListener = null;
    private ZAdsVideoRollListener mAdsListener = null;

    private JSONObject mAdsPreRollSetting = null;
    private JSONObject mAdsMidRollSetting = null;
    private JSONObject mAdsPostRollSetting = null;
    private String mAdsContentId = "";

    /**
     * Class constructor
     * @param context this is the current applicaton context
     * @param zoneId the id of the zone
     */
    public ZAdsVideoRoll(Context context, String zoneId) {
        this.mAdsZoneId = zoneId;
        this.mAdsContext = context;

        try {
            mAdsPreRollSetting = initAdsDefaultSetting();
            mAdsMidRollSetting = initAdsDefaultSetting();
            mAdsPostRollSetting = initAdsDefaultSetting();

        } catch (Exception ex) {
            Dorrivo.e(TAG, "ZAdsVideoRoll", ex);
        }
        mAdsScheduleListener = new VideoSuiteAdListener() {
            @Override
            public void onVideoSuiteAdsShow(ObjectLists adsList) {
                try {
                    if (mAdsListener != null) {
                        // Reaching here needs at least one non-empty roll; if all three are null
                        // or empty, the listener gets error -4 instead.
                        if (adsList != null && (((adsList.first != null && adsList.first.size() != 0) || (adsList.second != null && adsList.second.size() != 0) || (adsList.third != null && adsList.third.size() != 0)))) {
                            // This flag turns true as soon as any roll has entries, before any
                            // background parsing has finished.
                            mAdsIsLoaded = true;
                            if (adsList.first != null && adsList.first.size() != 0) {

                                // The pre-roll is parsed at once; mid and post are queued behind
                                // it.
                                new ParseVastDataTast(ZAdsVideoRollPosition.PRE_ROLL, adsList.first).execute();
                            } else {
                                // An empty roll is still reported with null data, so the listener
                                // gets exactly one finished callback for each of the three
                                // positions.
                                mAdsListener.onAdsLoadFinished(ZAdsVideoRollPosition.PRE_ROLL, null);
                            }
                            // stagger parsing of each roll by 2 seconds
                            int midDelay = ((adsList.first != null && adsList.first.size() != 0) ? 2000 : 0);
                            if (adsList.second != null && adsList.second.size() != 0){
                                // A Handler made with no arguments binds to the calling thread's
                                // Looper, so this callback must arrive on a thread that has one.
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                new ParseVastDataTast(ZAdsVideoRollPosition.MID_ROLL, adsList.second).execute();
                                            }
                                        },
                                        midDelay);
                            } else {
                                mAdsListener.onAdsLoadFinished(ZAdsVideoRollPosition.MID_ROLL, null);
                            }
                            // Post is offset from mid's delay only when mid was actually
                            // scheduled.
                            if (adsList.second != null && adsList.second.size() != 0) {
                                midDelay += 2000;
                            }
                            if (adsList.third != null && adsList.third.size() != 0) {
                                new android.os.Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                new ParseVastDataTast(ZAdsVideoRollPosition.POST_ROLL, adsList.third).execute();
                                            }
                                        },
                                        midDelay);
                            } else {
                                mAdsListener.onAdsLoadFinished(ZAdsVideoRollPosition.POST_ROLL, null);
                            }
                        } else {
                            // no ads to show
                            mAdsListener.onAdsLoadFailed(-4);
                        }
                    }
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onVideoSuiteAdsShow", ex);
                }
            }

            @Override
            public void onEmptyAdsToShow() {
                Dorrivo.d(TAG, "onEmptyAdsToShow");
                try {
                    // This clears a loaded state left by an earlier response for the same
                    // instance.
                    mAdsIsLoaded = false;
                    if (mAdsListener != null)
                        mAdsListener.onAdsLoadFailed(-4);
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onEmptyAdsToShow", ex);
                }
            }
        };

        mAdsLoadListener = new AdLoadListener() {
            @Override
            public void onAdsLoadFailed(int error) {
                try {
                    // -5: SDK still initializing, retry later
                    if (error == -5) {
                        if (mAdsWaitingCount < AdConfig.AdSettings2.maxRetryCount) {
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            Dorrivo.e(TAG, "onFailed with SDK_INIT_WAITING #" + mAdsWaitingCount);
                                            mAdsWaitingCount++;
                                            loadAds();
                                        }
                                    }, AdConfig.AdSettings2.loadTimeoutMs);
                        } else {
                            if (mAdsListener != null)
                                mAdsListener.onAdsLoadFailed(error);
                        }
                    // -1: SDK init failed, init again and retry later
                    } else if (error == -1) {
                        // Error -1 re-initialises the SDK right away, then retries after
                        // showTimeoutMs, up to preloadCount times, before -1 reaches the listener.
                        if (mAdsReloadCount < AdConfig.AdSettings2.preloadCount) {
                            Dorrivo.initSdk(mAdsContext);
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            Dorrivo.e(TAG, "onFailed with SDK_INIT_ERROR #" + mAdsReloadCount);
                                            mAdsReloadCount++;
                                            loadAds();
                                        }
                                    }, AdConfig.AdSettings2.showTimeoutMs);
                        } else {
                            if (mAdsListener != null)
                                mAdsListener.onAdsLoadFailed(error);
                        }
                    } else {
                        // Any other code goes straight to the listener with no retry.
                        if (mAdsListener != null)
                            mAdsListener.onAdsLoadFailed(error);
                    }
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onFailed", ex);
                }
            }

            @Override
            public void onAdsLoadFinished() {
                try {
                    // Both counters are reset on success, so a later failure gets its full retry
                    // budget again.
                    mAdsWaitingCount = 0;
                    mAdsReloadCount = 0;
                    // Ad data comes back through the schedule listener registered under this zone
                    // id, not through this callback.
                    TrackingSender.getInstance().subscribe(mAdsZoneId, mAdsScheduleListener);
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onLoaded", ex);
                }
            }
        };

    }

    /**
     * Set the listener when ad is loaded or failed
     * @param listener the listener object {@code zAdsVideoRollListener}
     */
    public void setAdsListener(ZAdsVideoRollListener listener) {
        this.mAdsListener = listener;
    }

    /**
     * Set the setting for Pre-roll content.
     * @param key              the key for the setting {@link ZAdsVideoRoll#TOTAL_DURATION_IN_SECS, ZAdsVideoRoll#TOTAL_SKIP_DURATION_IN_SECS, ZAdsVideoRoll#MAX_DURATION_PER_ITEM_IN_SECS, ZAdsVideoRoll#MAX_ITEM, ZAdsVideoRoll#MAX_ITEM_NON_SKIP}
     * @param value            the value of the key
     */
    public void setAdsPreRollSetting(String key, int value) {
        try {
            // The defaults can still be null if building them failed in the constructor.
            if (mAdsPreRollSetting == null) {

                mAdsPreRollSetting = initAdsDefaultSetting();
            }
            // A repeated key overwrites the earlier value. Any key is accepted and sent, not only
            // the listed constants.
            mAdsPreRollSetting.put(key, value);
        } catch (Exception ex) {
        }
    }

    /**
     * Set the setting for Mid-roll content.
     * @param key              the key for the setting {@link ZAdsVideoRoll#TOTAL_DURATION_IN_SECS, ZAdsVideoRoll#TOTAL_SKIP_DURATION_IN_SECS, ZAdsVideoRoll#MAX_DURATION_PER_ITEM_IN_SECS, ZAdsVideoRoll#MAX_ITEM, ZAdsVideoRoll#MAX_ITEM_NON_SKIP}
     * @param value            the value of the key
     */
    public void setAdsMidRollSetting(String key, int value) {
        try {
            if (mAdsMidRollSetting == null) {
                mAdsMidRollSetting = initAdsDefaultSetting();
            }
            mAdsMidRollSetting.put(key, value);
        } catch (Exception ex) {
        }
    }

    /**
     * Set the setting for Post-roll content.
     * @param key              the key for the setting {@link ZAdsVideoRoll#TOTAL_DURATION_IN_SECS, ZAdsVideoRoll#TOTAL_SKIP_DURATION_IN_SECS, ZAdsVideoRoll#MAX_DURATION_PER_ITEM_IN_SECS, ZAdsVideoRoll#MAX_ITEM, ZAdsVideoRoll#MAX_ITEM_NON_SKIP}
     * @param value            the value of the key
     */
    public void setAdsPostRollSetting(String key, int value) {
        try {
            if (mAdsPostRollSetting == null) {
                mAdsPostRollSetting = initAdsDefaultSetting();
            }
            mAdsPostRollSetting.put(key, value);
        } catch (Exception ex) {
        }
    }

    /**
     * Add targeting value for this ads
     * @param key              the targeting key
     * @param value            the targeting value
     */
    public void addAdsTargeting(String key, String value) {
        try {
            if (mAdsTargetingData == null) {
                mAdsTargetingData = new Bundle();
            }
            mAdsTargetingData.putString(key, value);
        } catch (Exception ex) {
            Dorrivo.e(TAG, "addAdsTargeting", ex);
        }
    }

    /**
     * Set the targeting value for this ads
     * @param bundle the bundle contain all targeting data
     */
    public void setAdsTargeting(Bundle bundle) {
        mAdsTargetingData = bundle;
    }

    /**
     * Get the add targeting data
     * Null if not set
     * @return bundle the bundle contain all targeting data
     */
    public Bundle getAdsTargeting() {
        return mAdsTargetingData;
    }

    /**
     * Set the correspondence id with the current content. It is often set to the ID, content title or content url or any ID of the content being streamed on the player
     * @param id current content id
     */
    public void setAdsContentId(String id) {
        try {
            // Null is stored as an empty string, so the parsers and the getter never see null.
            this.mAdsContentId = (id == null ? "" : id);
        } catch (Exception ex) {
        }
    }

    /**
     * Get the correspondence id with the current content.
     * @return the id for the current content
     */
    public String getAdsContentId() {
        try {
            return this.mAdsContentId;
        } catch (Exception ex) {
        }
        return "";
    }

    /**
     * Init request to server to get ad data
     */
    public void loadAds() {
        try {
            // With no zone id, this returns without calling any listener.
            if (mAdsZoneId == null || mAdsZoneId.length() == 0) {
                Dorrivo.p(TAG, "Request with empty zone!");
                return;
            }
            // The setting is rebuilt on every call, so setter changes made before a retry are
            // included.
            JSONObject setting = buildAdsSetting();
            TrackingSender.getInstance().requestAds(38, "video_suite", mAdsZoneId, mAdsTargetingData, setting, mAdsLoadListener);
        } catch (Exception ex) {
            Dorrivo.e(TAG, "loadAds", ex);
        }
    }

    /**
     * Allows checking if your ads is loaded and ready to play
     * @return yes/no
     */
    public boolean isAdsLoaded() {
        try {
            return mAdsIsLoaded;
        } catch (Exception ex) {
            Dorrivo.e(TAG, "isAdsLoaded", ex);
        }
        return false;
    }

    /**
     * Check zone has inventory.
     */
    public void haveAdsInventory() {
        try {
            checkIfHaveInventory();
        } catch (Exception ex) {
        }
    }

    /**
     * Each of the five keys starts at -1 and keeps that value until a setter replaces it.
     */
    private JSONObject initAdsDefaultSetting() {
        JSONObject setting = new JSONObject();
        try {
            setting.put(ZAdsVideoRoll.MAX_ITEM, -1);
            setting.put(ZAdsVideoRoll.MAX_ITEM_NON_SKIP, -1);
            setting.put(ZAdsVideoRoll.TOTAL_DURATION_IN_SECS, -1);
            setting.put(ZAdsVideoRoll.MAX_DURATION_PER_ITEM_IN_SECS, -1);
            setting.put(ZAdsVideoRoll.TOTAL_SKIP_DURATION_IN_SECS, -1);
        } catch (Exception ex) {

        }
        return setting;
    }

    /**
     * This produces an object shaped as {"pre": {...}, "mid": {...}, "post": {...}}, and any
     * missing roll setting is filled with defaults first.
     */
    private JSONObject buildAdsSetting() {
        JSONObject setting = new JSONObject();
        try {
            if (mAdsPreRollSetting == null) {
                mAdsPreRollSetting = initAdsDefaultSetting();
            }
            if (mAdsMidRollSetting == null) {
                mAdsMidRollSetting = initAdsDefaultSetting();
            }
            if (mAdsPostRollSetting == null) {
                mAdsPostRollSetting = initAdsDefaultSetting();
            }
            setting.put("pre", mAdsPreRollSetting);
            setting.put("mid", mAdsMidRollSetting);
            setting.put("post", mAdsPostRollSetting);
        } catch (Exception ex) {

        }
        return setting;
    }

    private synchronized void checkIfHaveInventory() {
        try {
            // The current loaded flag is passed along with the zone id.
            TrackingSender.getInstance().trackInventory(mAdsZoneId, mAdsIsLoaded);
        } catch (Exception ex) {
            Dorrivo.e(TAG, "checkIfHaveInventory", ex);
        }
    }

    /**
     * This task parses one roll's entries off the main thread and hands the kept parsers to the
     * listener for its position.
     */
    private class ParseVastDataTast extends AsyncTask<Void, Void, ArrayList<Object>> {
        private ZAdsVideoRollPosition mPosition = null;
        private ArrayList<Object> mRollData = null;

        public ParseVastDataTast(ZAdsVideoRollPosition position, ArrayList<Object> rollData) {
            mPosition = position;
            mRollData = rollData;
        }

        @Override
        protected ArrayList<Object> doInBackground(Void... params) {
            // If an exception stops the loop, the parsers already accepted are still returned. A
            // roll whose entries all fail is delivered as an empty list, not null.
            ArrayList<Object> result = null;
            try {
                result = new ArrayList();
                for (int i = 0; i < mRollData.size(); i++) {
                    Object object = mRollData.get(i);
                    // Entries that are not AdsConfig, or whose network is not one of the three
                    // handled here, are dropped. The remaining entries keep their input order.
                    if (object instanceof AdsConfig) {
                        AdsConfig adsConfig = (AdsConfig) object;
                        if (adsConfig.partner.equals("dorrivo")) {
                            // Only the dorrivo parser is given the listener as well.
                            ZAdsDorrivoRollNative parser = new ZAdsDorrivoRollNative(mAdsContext, adsConfig, mAdsContentId, mAdsListener);
                            // A parser is kept only when parseDataSync returns true.
                            if (parser.parseDataSync()) {
                                result.add(parser);
                            }
                        } else if (adsConfig.partner.equals("facebook")) {
                            ZAdsFacebookRollNative parser = new ZAdsFacebookRollNative(mAdsContext, adsConfig, mAdsContentId);
                            if (parser.parseDataSync()) {
                                result.add(parser);
                            }
                        } else if (adsConfig.partner.equals("ima")) {
                            ZAdsIMARollNative parser = new ZAdsIMARollNative(mAdsContext, adsConfig, mAdsContentId);
                            if (parser.parseDataSync()) {
                                result.add(parser);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Dorrivo.e(TAG, "doInBackground", ex);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Object> result) {
            // This runs on the main thread, so listener callbacks for parsed rolls arrive there.
            super.onPostExecute(result);
            try {
                if (mAdsListener != null) {

                    mAdsListener.onAdsLoadFinished(mPosition, result);
                }
            } catch (Exception ex) {
                Dorrivo.e(TAG, "onPostExecute", ex);
            }
        }
    }
}
