package com.dorrivo.ads.videoroll;

import java.util.ArrayList;

/**
 * This base class has no-op defaults, so a subclass overrides only the callbacks it needs.
 */
public class ZAdsVideoRollListener {

    /**
     * Notify loading status and have data
     * @position the current roll postion {@link ZAdsVideoRollPosition}
     * @data     the video roll data
     */
    public void onAdsLoadFinished(ZAdsVideoRollPosition position, ArrayList<Object> data) {

    }

    /**
     * Notify that loading failed
     * @error    the corresponding error code
     */
    public void onAdsLoadFailed(int error){

    }

    /**
     * Content handling from some third parties
     * @param content current content
     * @return true: handler, false: not handler
     */
    public boolean onAdsContentHandler(String content) {
        // Returning false by default means the content is reported as not handled.
        return false;
    };
}
