package com.dorrivo.ads;

/**
 * What an ad (banner, native, video, bundle) tells the app; each event is a no-op until overridden.
 */
public interface ZAdsListener {
    default void onAdsLoadFinished() {
    }

    /**
     * @param errorCode a {@link ZAdsErrorCode}
     */
    default void onAdsLoadFailed(int errorCode) {
    }

    /**
     * Offers the app a click's landing page; returning true means the app opened it itself.
     */
    default boolean onAdsContentHandler(String url) {
        return false;
    }
}
