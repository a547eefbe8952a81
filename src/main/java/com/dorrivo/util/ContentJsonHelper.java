package com.dorrivo.util;

import com.dorrivo.ads.ZAdsAction;

/**
 * Handles a link tapped inside a template-rendered banner: a zads:// action is the template's own, any other link
 * is the ad's landing page and is opened.
 */
public final class ContentJsonHelper {
    private static ContentJsonHelper instance = null;

    private ContentJsonHelper() {
    }

    public static synchronized ContentJsonHelper getInstance() {
        if (instance == null)
            instance = new ContentJsonHelper();
        return instance;
    }

    public void handleClick(String url) {
        if (url == null || url.startsWith(ZAdsAction.URL_ACTION_CLOSE.substring(0, "zads://".length())))
            return;
        TrackingSender.getInstance().openUrl(url);
    }
}
