package com.quadeno.zalo.zmediaplayer.ads.model;

import java.util.ArrayList;
import java.util.List;

/** Where a click on the ad goes, and the urls that count the click. */
public class ClickThrough {
    private final String url;
    private final List<String> clickTrackingUrls;

    public ClickThrough(String url, List<String> clickTrackingUrls) {
        this.url = url;
        this.clickTrackingUrls = clickTrackingUrls == null ? new ArrayList<String>() : clickTrackingUrls;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }
}
