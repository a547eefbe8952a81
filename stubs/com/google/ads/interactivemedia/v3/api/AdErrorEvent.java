// Stand-in for the Google IMA SDK calls that the served 3.22 lacks (see README): a failed request.
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {
    public interface AdErrorListener {
        void onAdError(AdErrorEvent event);
    }

    private final String message;

    public AdErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
