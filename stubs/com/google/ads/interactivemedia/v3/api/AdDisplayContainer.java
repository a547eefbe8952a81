// Stand-in for the Google IMA SDK calls that the served 3.22 lacks (see README): the view an ad plays in.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {
    private ViewGroup adContainer;

    public void setAdContainer(ViewGroup container) {
        this.adContainer = container;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }
}
