package com.dorrivo.feedback;

import android.os.Handler;
import android.os.Looper;

import com.dorrivo.Dorrivo;
import com.dorrivo.util.TrackingSender;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reporting an ad: the reasons a user may give come from the ad server (GET feedback), and a report goes back to it
 * (POST feedback with the zone, the ad and the reason ids).
 */
public final class ZAdsFeedback {
    private static final String TAG = "ZAdsFeedback";

    private static ZAdsFeedback instance = null;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ZAdsFeedback() {
    }

    public static synchronized ZAdsFeedback getInstance() {
        if (instance == null)
            instance = new ZAdsFeedback();
        return instance;
    }

    /**
     * Fetches the reasons; the listener hears on the main thread.
     */
    public void getAdsFeedback(final ZAdsFeedbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ZAdsFeedbackData data = null;
                try {
                    String body = TrackingSender.getInstance().get("feedback");
                    if (body != null) {
                        JSONArray reasons = new JSONObject(body).optJSONArray("reasons");
                        data = new ZAdsFeedbackData();
                        for (int i = 0; reasons != null && i < reasons.length(); i++) {
                            JSONObject reason = reasons.getJSONObject(i);
                            ZAdsFeedbackEntity entity = new ZAdsFeedbackEntity();
                            entity.id = reason.getInt("id");
                            entity.content = reason.optString("content");
                            data.list.add(entity);
                        }
                    }
                } catch (Exception e) {
                    Dorrivo.e(TAG, "getAdsFeedback", e);
                    data = null;
                }
                final ZAdsFeedbackData result = data;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null)
                            return;
                        if (result == null)
                            listener.onFetchFailed();
                        else
                            listener.onFetchFinished(result);
                    }
                });
            }
        }, "ZAdsFeedback").start();
    }

    /**
     * Sends a report of an ad with the ids of the reasons chosen (on a thread of its own).
     */
    public void sendFeedback(final String zoneId, final String adId, final List<Integer> reasons) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("zone", zoneId);
                    body.put("ad", adId);
                    body.put("reasons", new JSONArray(reasons));
                    TrackingSender.getInstance().post("feedback", body.toString());
                } catch (Exception e) {
                    Dorrivo.e(TAG, "sendFeedback", e);
                }
            }
        }, "ZAdsFeedback").start();
    }
}
