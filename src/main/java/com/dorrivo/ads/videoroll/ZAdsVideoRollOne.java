/*
 * Loads one video roll ad for a zone and hands the parsed result to a listener. loadAds asks
 * TrackingSender for ads through mAdsLoadListener. On success, scheduleRightNow posts
 * mAdsRunnable, which asks TrackingSender to schedule a video through mAdsScheduleListener. A
 * non-null AdsConfig is parsed off the main thread by ParseVastDataTask into a partner-specific
 * wrapper, which is delivered through onAdsLoadFinished. Empty schedules, null configs and failed
 * parses share mAdsRetryCount and loop back into loading or scheduling, reporting an error code
 * only on every maxAdsPerSession-th failure. dismissAds drops the listener, context and handler,
 * which also makes pending delayed retries stop.
 */
package com.dorrivo.ads.videoroll;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.dorrivo.Dorrivo;
import com.dorrivo.listener.AdLoadListener;
import com.dorrivo.listener.VideoAdListener;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.AdConfig.AdSettings2;
import com.dorrivo.util.TrackingSender;

public final class ZAdsVideoRollOne {

    private static final String TAG = "ZAdsVideoRollOne";

    private Context mAdsContext = null;
    private Bundle mAdsTargetingData = null;
    private String mAdsZoneId = null;
    /**
     * Counts empty schedules, null configs and failed parses together. It is never reset, so the
     * modulo checks keep counting across separate loadAds calls.
     */
    private int mAdsRetryCount = 0;
    /**
     * Number of retries fired after code -5; reset to zero on a successful load.
     */
    private int mAdsWaitingCount = 0;
    /**
     * Number of retries fired after code -1; also reset to zero on a successful load.
     */
    private int mAdsReloadCount = 0;
    /**
     * True only after a wrapper was parsed and delivered; cleared on any load failure and by
     * dismissAds.
     */
    private boolean mAdsIsLoaded = false;

    private Handler mAdsHandler = null;
    private Runnable mAdsRunnable = null;
    /**
     * Tag from the latest loadAds call, reused by every automatic retry and reload.
     */
    private String mAdsLoadTag = null;
    private String mAdsContentId = "";

    private ZAdsVideoRollOneListener mAdsListener = null;
    private AdLoadListener mAdsLoadListener = null;
    private VideoAdListener mAdsScheduleListener = null;

    public ZAdsVideoRollOne(Context context, String zoneId) {
        this.mAdsZoneId = zoneId;
        this.mAdsContext = context;
        // Posted by scheduleRightNow. dismissAds sets it to null, and the delayed retries check
        // for that null to stop themselves.
        this.mAdsRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    TrackingSender.getInstance().scheduleVideoAds(mAdsZoneId, mAdsLoadTag, mAdsScheduleListener);
                } catch (Exception e) {
                    Dorrivo.d(TAG, "ZAdsVideo", e);
                }
            }
        };
        // Every show callback funnels into handleAdShow. The partner wrapper is later chosen from
        // AdsConfig.partner, not from which callback fired.
        this.mAdsScheduleListener = new VideoAdListener() {
            @Override
            public void onEmptyAdsToShow() {
                try {
                    Dorrivo.d(TAG, "onDorrivoEmptyAdsToShow");
                    mAdsRetryCount++;
                    // With maxAdsPerSession at 3, for example, empty results 1 and 2 trigger a
                    // fresh load, result 3 reports -4, results 4 and 5 reload again, and result 6
                    // reports.
                    if ((mAdsRetryCount % AdSettings2.maxAdsPerSession) == 0) {
                        if (mAdsListener != null)
                            mAdsListener.onAdsLoadFailed(-4);
                    }
                    else {
                        Dorrivo.d(TAG, "onDorrivoEmptyAdsToShow, try to load next");
                        ZAdsVideoRollOne.this.loadAds(mAdsLoadTag);
                    }
                } catch (Exception e) {
                    Dorrivo.e(TAG, "onDorrivoEmptyAdsToShow", e);
                }
            }

            @Override
            public void onDorrivoVideoShow(AdsConfig data) {
                Dorrivo.d(TAG, "onDorrivoVideoShow");
                try {
                    handleAdShow(data);
                } catch (Exception e) {
                    Dorrivo.e(TAG, "onDorrivoVideoShow", e);
                }
            }

            @Override
            public void onFacebookVideoShow(AdsConfig data) {
                Dorrivo.d(TAG, "onFacebookVideoShow");
                try {
                    handleAdShow(data);
                } catch (Exception e) {
                    Dorrivo.e(TAG, "onFacebookVideoShow", e);
                }
            }

            @Override
            public void onIMAVideoShow(AdsConfig data) {
                Dorrivo.d(TAG, "onIMAVideoShow");
                try {
                    handleAdShow(data);
                } catch (Exception e) {
                    Dorrivo.e(TAG, "onIMAVideoShow", e);
                }
            }
        };
        this.mAdsLoadListener = new AdLoadListener() {
            @Override
            public void onAdsLoadFinished() {
                try {
                    // Resets both init-retry counters, so a later SDK failure gets its full retry
                    // budget again.
                    mAdsWaitingCount = 0;
                    mAdsReloadCount = 0;
                    scheduleRightNow();
                } catch (Exception e) {
                    Dorrivo.e(TAG, "onLoaded", e);
                }
            }

            @Override
            public void onAdsLoadFailed(int code) {
                try {
                    // -5: SDK still initializing, -1: SDK init error
                    if (code == -5) {
                        // The counter only rises inside the delayed runnable, so it counts retries
                        // that actually fired. Those retries pass the stored tag to loadAds so
                        // the caller's tag is kept.
                        if (mAdsWaitingCount < AdSettings2.maxRetryCount)
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Returns early when dismissAds ran in the meantime, so a
                                    // dismissed instance does not start another load.
                                    if (mAdsRunnable == null)
                                        return;
                                    Dorrivo.e(TAG, "onFailed with SDK_INIT_WAITING #" + mAdsWaitingCount);
                                    mAdsWaitingCount++;
                                    ZAdsVideoRollOne.this.loadAds(mAdsLoadTag);
                                }
                            }, AdConfig.AdSettings2.loadTimeoutMs);
                        else if (mAdsListener != null)
                            mAdsListener.onAdsLoadFailed(code);
                    }
                    else if (code == -1) {
                        // Re-initialises the SDK at once, then retries the load after
                        // showTimeoutMs, at most preloadCount times before the error is reported.
                        if (mAdsReloadCount < AdSettings2.preloadCount) {
                            Dorrivo.initSdk(mAdsContext);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAdsRunnable == null)
                                        return;
                                    Dorrivo.e(TAG, "onFailed with SDK_INIT_ERROR #" + mAdsReloadCount);
                                    mAdsReloadCount++;
                                    ZAdsVideoRollOne.this.loadAds(mAdsLoadTag);
                                }
                            }, AdConfig.AdSettings2.showTimeoutMs);
                        }
                        else if (mAdsListener != null)
                            mAdsListener.onAdsLoadFailed(code);
                    }
                    else if (mAdsListener != null)
                        mAdsListener.onAdsLoadFailed(code);

                    // Runs for every failure code, including those that scheduled a retry, so
                    // isAdsLoaded reads false until a later parse succeeds.
                    cleanAdsData();
                } catch (Exception e) {
                    Dorrivo.e(TAG, "onFailed", e);
                }
            }
        };
    }

    public String getAdsZoneId() {
        return this.mAdsZoneId;
    }

    /**
     * Reports the zone and the current loaded flag for inventory tracking; any exception is
     * swallowed.
     */
    public void haveAdsInventory() {
        try {
            checkIfHaveInventory();
        } catch (Exception e) {
            // SUPPRESS
        }
    }

    public void loadAds() {
        loadAds(null);
    }

    /**
     * The tag is stored before the zone check. An empty or null zone is only logged, and no
     * listener callback fires for it.
     */
    public void loadAds(String tag) {
        mAdsLoadTag = tag;
        try {
            if (mAdsZoneId == null || mAdsZoneId.length() == 0)
                Dorrivo.p(TAG, "Request with empty zone!");
            else
                TrackingSender.getInstance().loadAds(38, "native", "native", mAdsZoneId, mAdsLoadTag, mAdsContentId, mAdsTargetingData, mAdsLoadListener);
        } catch (Exception e) {
            Dorrivo.e(TAG, "loadAdsPartner", e);
        }
    }

    /**
     * Clears the loaded flag, then releases the listener, context, schedule listener, targeting
     * and handler. mAdsLoadListener is kept, but with mAdsRunnable null any pending delayed retry
     * returns early.
     */
    public void dismissAds() {
        Dorrivo.d(TAG, "doAdsDismiss");

        try {
            cleanAdsData();
            clearAdsHandler();
        } catch (Exception e) {
            Dorrivo.e(TAG, "doAdsDismiss", e);
        }
    }

    public void setAdsListener(ZAdsVideoRollOneListener listener) {
        mAdsListener = listener;
    }

    public boolean isAdsLoaded() {
        return mAdsIsLoaded;
    }

    /**
     * Creates the bundle lazily; putting an existing key again overwrites its previous value.
     */
    public void addAdsTargeting(String key, String value) {
        try {
            if (mAdsTargetingData == null)
                mAdsTargetingData = new Bundle();

            mAdsTargetingData.putString(key, value);
        } catch (Exception e) {
            Dorrivo.e(TAG, "addAdsTargeting", e);
        }
    }

    public Bundle getAdsTargeting() {
        return mAdsTargetingData;
    }

    /**
     * Replaces the whole bundle, including any content_url stored by setAdsContentUrl.
     */
    public void setAdsTargeting(Bundle targeting) {
        mAdsTargetingData = targeting;
    }

    public void setAdsContentId(String id) {
        try {
            // Null is stored as an empty string, so loadAds and trackRequest receive an empty id
            // rather than null.
            mAdsContentId = id == null ? "" : id;
        } catch (Exception e) {
            // SUPPRESS
        }
    }

    public String getAdsContentId() {
        try {
            return mAdsContentId;
        } catch (Exception e) {
            // SUPPRESS
        }

        return "";
    }

    /**
     * Stored inside the targeting bundle, so it is sent with the next loadAds call.
     */
    public void setAdsContentUrl(String url) {
        try {
            if (mAdsTargetingData == null)
                mAdsTargetingData = new Bundle();

            mAdsTargetingData.putString("content_url", url);
        } catch (Exception e) {
            // SUPPRESS
        }
    }

    public String getAdsContentUrl() {
        try {
            // Null when no bundle exists or the key was never set.
            if (mAdsTargetingData != null)
                return mAdsTargetingData.getString("content_url");
        } catch (Exception e) {
            // SUPPRESS
        }

        return null;
    }

    private synchronized void checkIfHaveInventory() {
        try {
            TrackingSender.getInstance().trackInventory(mAdsZoneId, mAdsIsLoaded);
        } catch (Exception e) {
            Dorrivo.e(TAG, "checkIfHaveInventory", e);
        }
    }

    /**
     * Reports a request only for non-null data. handleAdShow calls it right after starting the
     * parse task, not after the parse finishes.
     */
    private synchronized void checkIfHaveRequest(AdsConfig data) {
        if (data != null) {
            try {
                TrackingSender.getInstance().trackRequest(0, data, mAdsContentId);
            } catch (Exception e) {
                Dorrivo.e(TAG, "checkIfHaveRequest", e);
            }
        }
    }

    private void scheduleRightNow() {
        try {
            // The first call creates a Handler bound to the calling thread's Looper. Later calls
            // remove any still-pending post, so the runnable is queued at most once.
            if (mAdsHandler == null)
                mAdsHandler = new Handler();
            else
                mAdsHandler.removeCallbacks(mAdsRunnable);

            mAdsHandler.post(mAdsRunnable);
        } catch (Exception e) {
            Dorrivo.e(TAG, "scheduleRightNow", e);
        }
    }

    private void cleanAdsData() {
        try {
            mAdsIsLoaded = false;
        } catch (Exception e) {
            Dorrivo.e(TAG, "cleanAdsData", e);
        }
    }

    /**
     * Callbacks are removed while mAdsRunnable still refers to the posted runnable, which is why
     * removal comes before it is set to null.
     */
    private void clearAdsHandler() {
        try {
            mAdsListener = null;
            mAdsContext = null;
            mAdsScheduleListener = null;
            mAdsTargetingData = null;

            if (mAdsHandler != null) {
                mAdsHandler.removeCallbacks(mAdsRunnable);
            }
            mAdsHandler = null;
            mAdsRunnable = null;
        } catch (Exception e) {
            Dorrivo.e(TAG, "clearAdsHandler", e);
        }
    }

    private void handleAdShow(AdsConfig data) {
        try {
            // A show callback without a config counts as a failure: it reports -2 on every
            // maxAdsPerSession-th one and otherwise reloads.
            if (data == null) {
                mAdsRetryCount++;
                if ((mAdsRetryCount % AdSettings2.maxAdsPerSession) == 0) {
                    if (mAdsListener != null)
                        mAdsListener.onAdsLoadFailed(-2);
                }
                else {
                    Dorrivo.d(TAG, "handleAdShow error, try to load next");
                    ZAdsVideoRollOne.this.loadAds(mAdsLoadTag);
                }
            } else {
                // Parsing runs in the background, and its outcome arrives in onPostExecute.
                new ParseVastDataTask(data).execute();
                checkIfHaveRequest(data);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "handleAdShow", e);
        }
    }

    /**
     * Turns an AdsConfig into the wrapper for its partner in doInBackground and reports the
     * outcome on the main thread in onPostExecute.
     */
    private class ParseVastDataTask extends AsyncTask<Void, Void, Object> {

        private Object mRollData = null;

        public ParseVastDataTask(Object data) {
            this.mRollData = data;
        }

        @Override
        protected Object doInBackground(Void... params) {
            Object rollData = null;

            try {
                // A non-AdsConfig object, an unknown partner, or a wrapper whose parseDataSync
                // returns false yields null, which onPostExecute treats as a failed parse.
                if (this.mRollData instanceof AdsConfig) {
                    AdsConfig data = (AdsConfig) this.mRollData;
                    if (data.partner.equals("dorrivo")) {
                        // Only the dorrivo wrapper receives mAdsListener.
                        ZAdsDorrivoRollNative zads = new ZAdsDorrivoRollNative(mAdsContext, data, mAdsContentId, mAdsListener);
                        if (zads.parseDataSync())
                            rollData = zads;
                    }
                    else if (data.partner.equals("facebook")) {
                        ZAdsFacebookRollNative zads = new ZAdsFacebookRollNative(mAdsContext, data, mAdsContentId);
                        if (zads.parseDataSync())
                            rollData = zads;
                    }
                    else if (data.partner.equals("ima")) {
                        ZAdsIMARollNative zads = new ZAdsIMARollNative(mAdsContext, data, mAdsContentId);
                        if (zads.parseDataSync())
                            rollData = zads;
                    }
                }
            } catch (Exception e) {
                // An exception, such as from a null partner string, is logged and also yields
                // null.
                Dorrivo.e(TAG, "doInBackground", e);
            }

            return rollData;
        }

        @Override
        protected void onPostExecute(Object ads) {
            super.onPostExecute(ads);

            try {
                if (ads != null) {
                    mAdsIsLoaded = true;
                    if (mAdsListener != null)
                        mAdsListener.onAdsLoadFinished(ads);
                }
                else {
                    // Unlike the other failure paths, a bad parse reschedules with
                    // scheduleRightNow instead of calling loadAds again.
                    mAdsRetryCount++;
                    if ((mAdsRetryCount % AdSettings2.maxAdsPerSession) == 0) {
                        if (mAdsListener != null)
                            mAdsListener.onAdsLoadFailed(-3);
                    }
                    else {
                        Dorrivo.d(TAG, "Parse result invalid, call schedule next");
                        scheduleRightNow();
                    }
                }
            } catch (Exception e) {
                Dorrivo.e(TAG, "onPostExecute", e);
            }
        }
    }

}
