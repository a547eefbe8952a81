// Stand-in for the Google IMA SDK calls that the served 3.22 lacks (see README): an ad request for a tag url.
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {
    private String adTagUrl;
    private AdDisplayContainer adDisplayContainer;

    public void setAdTagUrl(String url) {
        this.adTagUrl = url;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
        this.adDisplayContainer = container;
    }
}
