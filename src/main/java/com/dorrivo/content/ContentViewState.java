package com.dorrivo.content;

import com.dorrivo.ads.ZAdsBannerSize;
import com.dorrivo.util.AdConfig;

/**
 * Fits a partner native ad's texts to a banner size before they go into a template: each text is trimmed and cut
 * (with an ellipsis) to the length the size leaves room for.
 */
public final class ContentViewState {
    private static final int CTA_LENGTH = 20;

    private ContentViewState() {
    }

    public static String formatCallToAction(ZAdsBannerSize size, String text) {
        return cut(text, CTA_LENGTH);
    }

    public static String formatHeadline(ZAdsBannerSize size, String text) {
        return cut(text, size == ZAdsBannerSize.FULL_PAGE ? AdConfig.AdSettings2.maxTitleLength
                : AdConfig.AdSettings2.maxTitleLength / 2);
    }

    public static String formatBody(ZAdsBannerSize size, String text) {
        return cut(text, size == ZAdsBannerSize.FULL_PAGE ? AdConfig.AdSettings2.maxDescriptionLength
                : AdConfig.AdSettings2.maxDescriptionLength / 2);
    }

    private static String cut(String text, int max) {
        if (text == null)
            return "";
        String s = text.trim();
        if (max > 1 && s.length() > max)
            s = s.substring(0, max - 1).trim() + "\u2026";
        return s;
    }
}
