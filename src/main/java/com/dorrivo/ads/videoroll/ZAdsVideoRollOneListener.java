/*
 * Callback base class with no-op defaults, so subclasses override only the events they need.
 */
package com.dorrivo.ads.videoroll;

public class ZAdsVideoRollOneListener {

    /*
     * EVENT CALLBACKS
     */
    public void onAdsLoadFinished(Object object) {
    }

    public void onAdsLoadFailed(int errorCode) {
    }

    public boolean onAdsContentHandler(String url) {
        return false;
    }
}
