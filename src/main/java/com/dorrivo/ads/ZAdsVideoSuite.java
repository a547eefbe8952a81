/*
 * Runs a three-part video ad sequence (pre-roll, mid-roll, post-roll) for one zone. loadAds sends
 * the per-roll settings through TrackingSender, and mAdsLoadListener either retries on codes -5
 * and -1 or, on success, subscribes mAdsScheduleListener. That listener stores the returned
 * ObjectLists and builds the first roll view that has not been dismissed. Each roll view reports
 * to a private listener, which marks the roll ready on EVENT_LOADED and forwards start, completion
 * and error events to the listener given to the matching show method. Callers show a roll inside a
 * ViewGroup and later dismiss it; dismissing the pre-roll or mid-roll prepares the next one.
 */
package com.dorrivo.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.partner.videorollview.ZAdsParentRollView;
import com.dorrivo.ui.LayoutSizes;
import com.dorrivo.listener.AdLoadListener;
import com.dorrivo.listener.VideoSuiteAdListener;
import com.dorrivo.model.ObjectLists;
import com.dorrivo.util.AdConfig;
import com.dorrivo.util.TrackingSender;

import org.json.JSONObject;

public class ZAdsVideoSuite {

    private static final String TAG = ZAdsVideoSuite.class.getSimpleName();

    /**
     * Keys for each roll's settings object, set through the setAdsXRollSetting methods and sent
     * with every request by buildAdsSetting.
     */
    public static final String MAX_ITEM = "maxad";
    public static final String MAX_ITEM_NON_SKIP = "maxnonskip";
    public static final String MAX_DURATION_PER_ITEM_IN_SECS = "maxduration";
    public static final String TOTAL_DURATION_IN_SECS = "totalduration";
    public static final String TOTAL_SKIP_DURATION_IN_SECS = "totalskipafter";

    private Context mAdsContext = null;
    private Bundle mAdsTargetingData = null;
    private String mAdsZoneId = null;
    /**
     * mAdsWaitingCount counts retries after code -5 and mAdsReloadCount counts retries after code
     * -1; a successful load resets both to zero.
     */
    private int mAdsWaitingCount = 0;
    private int mAdsReloadCount = 0;
    /**
     * Becomes true only when the schedule delivers at least one non-empty list while a
     * ZAdsListener is set, and false when the schedule reports nothing to show.
     */
    private boolean mAdsIsLoaded = false;

    // LOAD & SCHEDULE LISTENERS
    private AdLoadListener mAdsLoadListener = null;
    /**
     * Receives the ad lists after the load listener subscribes it for this zone; these lists are
     * the only source that later roll views are built from.
     */
    private VideoSuiteAdListener mAdsScheduleListener = null;
    private ZAdsListener mAdsListener = null;

    // DATA OBJECTS
    private ObjectLists mAdsVideoSuite = null;

    // SETTINGS
    private JSONObject mAdsPreRollSetting = null;
    /**
     * Each of these holds the five keys above, all -1 until a setter overrides one, and is read
     * again on every loadAds.
     */
    private JSONObject mAdsMidRollSetting = null;
    private JSONObject mAdsPostRollSetting = null;

    // VIDEO ROLL VIEWS
    private ZAdsParentRollView mAdsPreRollView = null;
    /**
     * Stays null until the schedule callback or the dismissal of the previous roll builds it; the
     * show, pause and resume methods act on whatever is here.
     */
    private ZAdsParentRollView mAdsMidRollView = null;
    private ZAdsParentRollView mAdsPostRollView = null;

    // VIEWS' PARENT
    private ViewGroup mAdsPreRollRootView = null;
    /**
     * Remembered by the show methods so that a later dismiss can remove the view from the same
     * parent.
     */
    private ViewGroup mAdsMidRollRootView = null;
    private ViewGroup mAdsPostRollRootView = null;

    // ROLL LISTENERS
    private ZAdsVideoSuiteListener mPreRollListener = null;
    /**
     * Internal per-roll listeners that are handed to each ZAdsParentRollView; the public listeners
     * below receive only what these forward.
     */
    private ZAdsVideoSuiteListener mMidRollListener = null;
    private ZAdsVideoSuiteListener mPostRollListener = null;
    /**
     * Set by the show methods, so events that arrive before a roll is shown are not forwarded to
     * the caller.
     */
    private ZAdsVideoSuiteListener mPreRollPublicListener = null;
    private ZAdsVideoSuiteListener mMidRollPublicListener = null;
    private ZAdsVideoSuiteListener mPostRollPublicListener = null;

    // ROLL FLAGS
    private boolean mPreRollReady = false;
    /**
     * Set true by the internal listener on EVENT_LOADED and read by the isAdsXRollReady methods.
     */
    private boolean mMidRollReady = false;
    private boolean mPostRollReady = false;
    /**
     * Cleared by loadAds and set by the dismiss methods; they decide which roll the schedule
     * builds and whether a dismissal chains to the next roll.
     */
    private boolean mPreRollDismissed = false;
    private boolean mMidRollDismissed = false;
    private boolean mPostRollDismissed = false;

    // ADS PARAMS
    private String mAdsContentId = "";

    /**
     * Only builds default settings and listeners; no request is made until loadAds is called.
     */
    public ZAdsVideoSuite(Context context, String zoneId) {
        mAdsZoneId = zoneId;
        mAdsContext = context;
        try {
            // INIT DATA
            mAdsPreRollSetting = initAdsDefaultSetting();
            mAdsMidRollSetting = initAdsDefaultSetting();
            mAdsPostRollSetting = initAdsDefaultSetting();

            // INIT ROLL LISTENERS
            mPreRollListener = new ZAdsVideoSuiteListener() {
                @Override
                public void onAdsRollEvent(int event) {
                    super.onAdsRollEvent(event);
                    switch (event) {
                        // Readiness is recorded here and not forwarded, because the public
                        // listener is normally registered later, at show time.
                        case ZAdsVideoSuiteListener.EVENT_LOADED: {
                            mPreRollReady = true;
                            break;
                        }
                        case ZAdsVideoSuiteListener.EVENT_STARTED:
                        case ZAdsVideoSuiteListener.EVENT_COMPLETED:
                        case ZAdsVideoSuiteListener.EVENT_ERROR: {
                            if (mPreRollPublicListener != null) {
                                mPreRollPublicListener.onAdsRollEvent(event);
                            }
                            break;
                        }
                        // Clicks, and any code not listed, end here and are not passed on.
                        case ZAdsVideoSuiteListener.EVENT_CLICKED:
                        default:
                            break;
                    }
                }
            };
            // Same routing as the pre-roll listener, applied to the mid-roll flags and mid-roll
            // public listener.
            mMidRollListener = new ZAdsVideoSuiteListener() {
                @Override
                public void onAdsRollEvent(int event) {
                    super.onAdsRollEvent(event);
                    switch (event) {
                        case ZAdsVideoSuiteListener.EVENT_LOADED: {
                            mMidRollReady = true;
                            break;
                        }
                        case ZAdsVideoSuiteListener.EVENT_STARTED:
                        case ZAdsVideoSuiteListener.EVENT_COMPLETED:
                        case ZAdsVideoSuiteListener.EVENT_ERROR: {
                            if (mMidRollPublicListener != null) {
                                mMidRollPublicListener.onAdsRollEvent(event);
                            }
                            break;
                        }
                        case ZAdsVideoSuiteListener.EVENT_CLICKED:
                        default:
                            break;
                    }
                }
            };
            // Same routing again, for the post-roll flags and post-roll public listener.
            mPostRollListener = new ZAdsVideoSuiteListener() {
                @Override
                public void onAdsRollEvent(int event) {
                    super.onAdsRollEvent(event);
                    switch (event) {
                        case ZAdsVideoSuiteListener.EVENT_LOADED: {
                            mPostRollReady = true;
                            break;
                        }
                        case ZAdsVideoSuiteListener.EVENT_STARTED:
                        case ZAdsVideoSuiteListener.EVENT_COMPLETED:
                        case ZAdsVideoSuiteListener.EVENT_ERROR: {
                            if (mPostRollPublicListener != null) {
                                mPostRollPublicListener.onAdsRollEvent(event);
                            }
                            break;
                        }
                        case ZAdsVideoSuiteListener.EVENT_CLICKED:
                        default:
                            break;
                    }
                }
            };
        } catch (Exception ignored) {
            // ignore
        }

        // INIT LISTENERS
        mAdsScheduleListener = new VideoSuiteAdListener() {
            @Override
            public void onVideoSuiteAdsShow(ObjectLists object) {
                try {
                    mAdsVideoSuite = object;
                    if (mAdsListener != null) {
                        // Any single non-empty list counts as a load; for example, an empty first
                        // list with two items in second still passes, and the pre-roll view is
                        // then built from the empty list.
                        if (object != null && ((object.first != null && object.first.size() != 0)
                                || (object.second != null && object.second.size() != 0)
                                || (object.third != null && object.third.size() != 0))) {
                            mAdsIsLoaded = true;
                            mAdsListener.onAdsLoadFinished();

                            // Initialize video roll view
                            if (!mPreRollDismissed) {
                                mAdsPreRollView = new ZAdsParentRollView(mAdsContext, mAdsVideoSuite.first, mPreRollListener, mAdsContentId);
                                mAdsPreRollView.loadAdsRoll();
                            } else if (!mMidRollDismissed) {
                                mAdsMidRollView = new ZAdsParentRollView(mAdsContext, mAdsVideoSuite.second, mMidRollListener, mAdsContentId);
                                mAdsMidRollView.loadAdsRoll();
                            } else if (!mPostRollDismissed) {
                                mAdsPostRollView = new ZAdsParentRollView(mAdsContext, mAdsVideoSuite.third, mPostRollListener, mAdsContentId);
                                mAdsPostRollView.loadAdsRoll();
                            }
                        } else {
                            // Code -4 is reported both for a null or all-empty result here and for
                            // onEmptyAdsToShow below.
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
                    mAdsIsLoaded = false;
                    if (mAdsListener != null) {
                        mAdsListener.onAdsLoadFailed(-4);
                    }
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onEmptyAdsToShow", ex);
                }
            }
        };
        // Handles the outcome of the requestAds call made in loadAds: it subscribes on success and
        // retries or reports on failure.
        mAdsLoadListener = new AdLoadListener() {

            @Override
            public void onAdsLoadFinished() {
                try {
                    // RESET WAITING AND RELOAD COUNTS
                    mAdsWaitingCount = 0;
                    mAdsReloadCount = 0;

                    // SUBSCRIBE & DELEGATE SCHEDULE EVENTS
                    TrackingSender.getInstance().subscribe(mAdsZoneId, mAdsScheduleListener);
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onLoaded", ex);
                }
            }

            @Override
            public void onAdsLoadFailed(int errorCode) {
                try {
                    // -5: SDK init still waiting
                    if (errorCode == -5) {
                        if (mAdsWaitingCount < AdConfig.AdSettings2.maxRetryCount) {
                            // The no-argument Handler binds to the calling thread's Looper; on a
                            // thread without one the constructor throws, the catch below logs it
                            // and no retry happens.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Dorrivo.e(TAG, "onFailed with SDK_INIT_WAITING #" + mAdsWaitingCount);
                                    mAdsWaitingCount = mAdsWaitingCount + 1;
                                    loadAds();
                                }
                            }, AdConfig.AdSettings2.loadTimeoutMs);
                        } else {
                            if (mAdsListener != null) {
                                mAdsListener.onAdsLoadFailed(errorCode);
                            }
                        }
                    } else if (errorCode == -1) {
                        // -1: SDK init error
                        if (mAdsReloadCount < AdConfig.AdSettings2.preloadCount) {
                            // RE-INIT THE SDK BEFORE RETRYING
                            Dorrivo.initSdk(mAdsContext);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Dorrivo.e(TAG, "onFailed with SDK_INIT_ERROR #" + mAdsReloadCount);
                                    mAdsReloadCount = mAdsReloadCount + 1;
                                    loadAds();
                                }
                            }, AdConfig.AdSettings2.showTimeoutMs);
                        } else {
                            if (mAdsListener != null) {
                                mAdsListener.onAdsLoadFailed(errorCode);
                            }
                        }
                    } else {
                        if (mAdsListener != null) {
                            mAdsListener.onAdsLoadFailed(errorCode);
                        }
                    }
                } catch (Exception ex) {
                    Dorrivo.e(TAG, "onFailed", ex);
                }
            }
        };
    }

    /**
     * Must be set before load results arrive, because the schedule callback ignores results while
     * this is null.
     */
    public void setAdsListener(ZAdsListener listener) {
        mAdsListener = listener;
    }

    /**
     * put replaces any earlier value for the same key; the change reaches the server only on the
     * next loadAds, when buildAdsSetting reads this object.
     */
    public void setAdsPreRollSetting(String key, int value) {
        try {
            if (mAdsPreRollSetting == null) {
                mAdsPreRollSetting = initAdsDefaultSetting();
            }
            mAdsPreRollSetting.put(key, value);
        } catch (Exception ignored) {
            // ignore
        }
    }

    public void setAdsMidRollSetting(String key, int value) {
        try {
            if (mAdsMidRollSetting == null) {
                mAdsMidRollSetting = initAdsDefaultSetting();
            }
            mAdsMidRollSetting.put(key, value);
        } catch (Exception ignored) {
            // ignore
        }
    }

    public void setAdsPostRollSetting(String key, int value) {
        try {
            if (mAdsPostRollSetting == null) {
                mAdsPostRollSetting = initAdsDefaultSetting();
            }
            mAdsPostRollSetting.put(key, value);
        } catch (Exception ignored) {
            // ignore
        }
    }

    /**
     * Clearing the dismiss flags here means the next schedule result starts again at the pre-roll.
     */
    public void loadAds() {
        try {
            // RESET DISMISSED FLAGS
            mPreRollDismissed = false;
            mMidRollDismissed = false;
            mPostRollDismissed = false;

            // CHECK AD ZONE
            if (mAdsZoneId == null || mAdsZoneId.length() == 0) {
                Dorrivo.p(TAG, "Request with empty zone!");
                return;
            }

            // SEND REQUEST TO GET AD
            JSONObject adSetting = buildAdsSetting();
            // The response comes back through mAdsLoadListener, which may call loadAds again with
            // the same settings.
            TrackingSender.getInstance().requestAds(
                    38, "video_suite",
                    mAdsZoneId, mAdsTargetingData, adSetting,
                    mAdsLoadListener);
        } catch (Exception ex) {
            Dorrivo.e(TAG, "loadAds", ex);
        }
    }

    public boolean isAdsLoaded() {
        try {
            return mAdsIsLoaded;
        } catch (Exception ex) {
            Dorrivo.e(TAG, "isAdsLoaded", ex);
            return false;
        }
    }

    /**
     * Acts on every roll view built so far, whether or not it is shown.
     */
    public void pauseAds() {
        try {
            if (mAdsPreRollView != null) {
                mAdsPreRollView.pauseAdsRoll();
            }
            if (mAdsMidRollView != null) {
                mAdsMidRollView.pauseAdsRoll();
            }
            if (mAdsPostRollView != null) {
                mAdsPostRollView.pauseAdsRoll();
            }
        } catch (Exception ignored) {
            // ignored
        }
    }

    public void resumeAds() {
        try {
            if (mAdsPreRollView != null) {
                mAdsPreRollView.resumeAdsRoll();
            }
            if (mAdsMidRollView != null) {
                mAdsMidRollView.resumeAdsRoll();
            }
            if (mAdsPostRollView != null) {
                mAdsPostRollView.resumeAdsRoll();
            }
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * True only when the schedule has delivered lists and the pre-roll view has reported
     * EVENT_LOADED.
     */
    public boolean isAdsPreRollReady() {
        try {
            return mAdsVideoSuite != null && mPreRollReady;
        } catch (Exception ignored) {
            // ignored
        }
        return false;
    }

    public boolean isAdsMidRollReady() {
        try {
            return mAdsVideoSuite != null && mMidRollReady;
        } catch (Exception ignored) {
            // ignored
        }
        return false;
    }

    public boolean isAdsPostRollReady() {
        try {
            return mAdsVideoSuite != null && mPostRollReady;
        } catch (Exception ignored) {
            // ignored
        }
        return false;
    }

    /**
     * Needs a pre-roll view from the schedule callback; if none exists yet the call throws inside
     * the try, nothing is added, and the root view and listener are still recorded.
     */
    public void showAdsPreRoll(ViewGroup rootView, ZAdsVideoSuiteListener listener) {
        try {
            mAdsPreRollRootView = rootView;
            mPreRollPublicListener = listener;

            // PLACE THE AD VIEW
            ViewGroup.LayoutParams matchLayout = new ViewGroup.LayoutParams(
                    LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            // The same params object is passed again to addView below.
            mAdsPreRollView.setLayoutParams(matchLayout);

            // PLAY AD BEFORE ADDING
            mAdsPreRollView.playAdsRoll();

            // ADD AD VIEW TO PARENT LAYOUT
            mAdsPreRollRootView.addView(mAdsPreRollView, matchLayout);
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * Needs a mid-roll view, which is built only after the pre-roll is dismissed or when the
     * schedule finds the pre-roll already dismissed.
     */
    public void showAdsMidRoll(ViewGroup rootView, ZAdsVideoSuiteListener listener) {
        try {
            mAdsMidRollRootView = rootView;
            mMidRollPublicListener = listener;

            // PLACE THE AD VIEW
            ViewGroup.LayoutParams matchLayout = new ViewGroup.LayoutParams(
                    LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            mAdsMidRollView.setLayoutParams(matchLayout);

            // PLAY AD BEFORE ADDING
            mAdsMidRollView.playAdsRoll();

            // ADD AD VIEW TO PARENT LAYOUT
            mAdsMidRollRootView.addView(mAdsMidRollView, matchLayout);
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * Needs a post-roll view, which is built only after the mid-roll is dismissed or when the
     * schedule finds both earlier rolls dismissed.
     */
    public void showAdsPostRoll(ViewGroup rootView, ZAdsVideoSuiteListener listener) {
        try {
            mAdsPostRollRootView = rootView;
            mPostRollPublicListener = listener;

            // PLACE THE AD VIEW
            ViewGroup.LayoutParams matchLayout = new ViewGroup.LayoutParams(
                    LayoutSizes.MATCH_PARENT, LayoutSizes.MATCH_PARENT);
            mAdsPostRollView.setLayoutParams(matchLayout);

            // PLAY AD BEFORE ADDING
            mAdsPostRollView.playAdsRoll();

            // ADD AD VIEW TO PARENT LAYOUT
            mAdsPostRollRootView.addView(mAdsPostRollView, matchLayout);
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * The flag is set even if the roll was never shown; the view is hidden, dismissed and removed
     * only when a root view from showAdsPreRoll exists.
     */
    public void dismissAdsPreRoll() {
        try {
            mPreRollDismissed = true;
            if (mAdsPreRollRootView != null && mAdsPreRollView != null) {
                mAdsPreRollView.setVisibility(View.GONE);
                mAdsPreRollView.dismissAdsRoll();
                mAdsPreRollRootView.removeView(mAdsPreRollView);
            }

            // HANDLE THE NEXT ADS
            if (!mMidRollDismissed && mAdsVideoSuite != null) {
                // A mid-roll view that has already loaded is kept; otherwise a new one is built
                // from the second list and starts loading.
                if (mAdsMidRollView == null || !mAdsMidRollView.isAdsRollLoaded()) {
                    mAdsMidRollView = new ZAdsParentRollView(mAdsContext, mAdsVideoSuite.second, mMidRollListener, mAdsContentId);
                    mAdsMidRollView.loadAdsRoll();
                }
            }
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * Same order as dismissAdsPreRoll, and the post-roll is prepared from the third list
     * afterwards.
     */
    public void dismissAdsMidRoll() {
        try {
            mMidRollDismissed = true;
            if (mAdsMidRollRootView != null && mAdsMidRollView != null) {
                mAdsMidRollView.setVisibility(View.GONE);
                mAdsMidRollView.dismissAdsRoll();
                mAdsMidRollRootView.removeView(mAdsMidRollView);
            }

            // HANDLE THE NEXT ADS
            if (!mPostRollDismissed && mAdsVideoSuite != null) {
                if (mAdsPostRollView == null || !mAdsPostRollView.isAdsRollLoaded()) {
                    mAdsPostRollView = new ZAdsParentRollView(mAdsContext, mAdsVideoSuite.third, mPostRollListener, mAdsContentId);
                    mAdsPostRollView.loadAdsRoll();
                }
            }
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * The post-roll is last, so nothing further is prepared.
     */
    public void dismissAdsPostRoll() {
        try {
            mPostRollDismissed = true;
            if (mAdsPostRollRootView != null && mAdsPostRollView != null) {
                mAdsPostRollView.setVisibility(View.GONE);
                mAdsPostRollView.dismissAdsRoll();
                mAdsPostRollRootView.removeView(mAdsPostRollView);
            }
        } catch (Exception ignored) {
            // ignored
        }
    }

    /**
     * Each of the five keys starts at -1, and the setters overwrite individual keys later.
     */
    private JSONObject initAdsDefaultSetting() {
        JSONObject setting = new JSONObject();
        try {
            setting.put(MAX_ITEM, -1);
            setting.put(MAX_ITEM_NON_SKIP, -1);
            setting.put(TOTAL_DURATION_IN_SECS, -1);
            setting.put(MAX_DURATION_PER_ITEM_IN_SECS, -1);
            setting.put(TOTAL_SKIP_DURATION_IN_SECS, -1);
        } catch (Exception ignored) {
            // ignored
        }
        return setting;
    }

    /**
     * Produces one object with "pre", "mid" and "post" entries, each holding that roll's five
     * keys; a roll setting that is null is first replaced with the defaults.
     */
    private JSONObject buildAdsSetting() {
        JSONObject setting = new JSONObject();
        try {
            mAdsPreRollSetting = mAdsPreRollSetting == null ? initAdsDefaultSetting() : mAdsPreRollSetting;
            mAdsMidRollSetting = mAdsMidRollSetting == null ? initAdsDefaultSetting() : mAdsMidRollSetting;
            mAdsPostRollSetting = mAdsPostRollSetting == null ? initAdsDefaultSetting() : mAdsPostRollSetting;

            setting.put("pre", mAdsPreRollSetting);
            setting.put("mid", mAdsMidRollSetting);
            setting.put("post", mAdsPostRollSetting);
        } catch (Exception ignored) {
            // ignored
        }
        return setting;
    }

    /**
     * Null becomes the empty string. The value is handed to roll views when they are built, so a
     * change affects only views built afterwards.
     */
    public void setAdsContentId(String adsContentId) {
        try {
            mAdsContentId = adsContentId == null ? "" : adsContentId;
        } catch (Exception ignored) {
            // ignored
        }
    }

    public String getAdsContentId() {
        try {
            return mAdsContentId;
        } catch (Exception ignored) {
            // ignore
        }
        return "";
    }
}
