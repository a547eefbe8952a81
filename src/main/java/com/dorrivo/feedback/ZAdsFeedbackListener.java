package com.dorrivo.feedback;

/**
 * The answer to ZAdsFeedback.getAdsFeedback; each event is a no-op until overridden.
 */
public class ZAdsFeedbackListener {
    public void onFetchFinished(ZAdsFeedbackData data) {
    }

    public void onFetchFailed() {
    }
}
