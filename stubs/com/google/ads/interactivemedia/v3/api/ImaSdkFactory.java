// Stand-in for the Google IMA SDK calls that the served 3.22 lacks (see README): makes the loader, container and request.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public final class ImaSdkFactory {
    private static ImaSdkFactory instance = null;

    private ImaSdkFactory() {
    }

    public static synchronized ImaSdkFactory getInstance() {
        if (instance == null)
            instance = new ImaSdkFactory();
        return instance;
    }

    public AdsLoader createAdsLoader(Context context) {
        return new AdsLoader();
    }

    public AdDisplayContainer createAdDisplayContainer() {
        return new AdDisplayContainer();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }
}
