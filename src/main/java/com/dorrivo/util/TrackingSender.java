package com.dorrivo.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.dorrivo.Dorrivo;
import com.dorrivo.ads.ZAdsErrorCode;
import com.dorrivo.listener.AdLoadListener;
import com.dorrivo.listener.VideoAdListener;
import com.dorrivo.listener.VideoSuiteAdListener;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.model.ObjectLists;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's link to the ad server: it asks for the ads of a zone (keeping, per zone, the video ads still to show
 * and the last video suite), and sends every tracking call (impressions, VAST events, clicks, requests, inventory).
 * Requests run on the SDK's threads; loaders hear back on the main thread.
 * <p>
 * Server paths (relative to Dorrivo.getServerUrl()): {@code config}, {@code ads?zone=..&format=..}, {@code suite},
 * {@code track?ev=..}, {@code inventory}, {@code feedback}.
 */
public final class TrackingSender {
    private static final String TAG = "TrackingSender";

    private static TrackingSender instance = null;

    private final ExecutorService requests = Executors.newCachedThreadPool();
    private final ExecutorService trackings = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final HashMap<String, ArrayList<AdsConfig>> videoSchedules = new HashMap<>();
    private final HashMap<String, ObjectLists> videoSuites = new HashMap<>();

    private TrackingSender() {
    }

    public static synchronized TrackingSender getInstance() {
        if (instance == null)
            instance = new TrackingSender();
        return instance;
    }

    //------------------ ad requests

    /**
     * Asks the server for the ads of a zone and keeps them as the zone's schedule; the listener hears
     * onAdsLoadFinished when there is at least one, else onAdsLoadFailed with a ZAdsErrorCode.
     */
    public void loadAds(int version, final String format, final String type, final String zoneId, final String tag,
                        final String contentId, final Bundle targeting, final AdLoadListener listener) {
        if (!checkReady(zoneId, listener))
            return;
        requests.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    JSONArray ads = fetchAds(zoneId, format, type, tag, contentId, targeting);
                    ArrayList<AdsConfig> schedule = new ArrayList<>();
                    for (int i = 0; ads != null && i < ads.length(); i++) {
                        AdsConfig config = AdsConfig.deserialize(ads.optJSONObject(i));
                        if (config != null) {
                            config.zoneId = zoneId;
                            schedule.add(config);
                        }
                    }
                    synchronized (videoSchedules) {
                        videoSchedules.put(zoneId, schedule);
                    }
                    code = ads == null ? ZAdsErrorCode.NETWORK_ERROR : schedule.isEmpty() ? ZAdsErrorCode.NO_ADS : 0;
                } catch (Exception e) {
                    Dorrivo.e(TAG, "loadAds", e);
                    code = ZAdsErrorCode.ADS_DATA_INVALID;
                }
                answer(listener, code);
            }
        });
    }

    /**
     * Asks the server for a video suite of a zone: its pre, mid and post rolls under the given settings.
     */
    public void requestAds(int version, final String format, final String zoneId, final Bundle targeting,
                           final JSONObject setting, final AdLoadListener listener) {
        if (!checkReady(zoneId, listener))
            return;
        requests.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                try {
                    String query = "suite?zone=" + enc(zoneId) + "&format=" + enc(format)
                            + "&setting=" + enc(setting == null ? "{}" : setting.toString()) + targetingQuery(targeting);
                    String body = get(query);
                    if (body == null) {
                        code = ZAdsErrorCode.NETWORK_ERROR;
                    } else {
                        JSONObject json = new JSONObject(body);
                        ObjectLists suite = new ObjectLists();
                        addAll(suite.first, json.optJSONArray("pre"), zoneId);
                        addAll(suite.second, json.optJSONArray("mid"), zoneId);
                        addAll(suite.third, json.optJSONArray("post"), zoneId);
                        synchronized (videoSuites) {
                            videoSuites.put(zoneId, suite);
                        }
                        code = suite.first.isEmpty() && suite.second.isEmpty() && suite.third.isEmpty()
                                ? ZAdsErrorCode.NO_ADS : 0;
                    }
                } catch (Exception e) {
                    Dorrivo.e(TAG, "requestAds", e);
                    code = ZAdsErrorCode.ADS_DATA_INVALID;
                }
                answer(listener, code);
            }
        });
    }

    /**
     * Hands the next video ad of the zone's schedule to the listener of its partner, or tells it that none is left.
     */
    public void scheduleVideoAds(String zoneId, String tag, VideoAdListener listener) {
        if (listener == null)
            return;
        AdsConfig next = null;
        synchronized (videoSchedules) {
            ArrayList<AdsConfig> schedule = videoSchedules.get(zoneId);
            if (schedule != null && !schedule.isEmpty())
                next = schedule.remove(0);
        }
        if (next == null)
            listener.onEmptyAdsToShow();
        else if ("facebook".equals(next.partner))
            listener.onFacebookVideoShow(next);
        else if ("ima".equals(next.partner))
            listener.onIMAVideoShow(next);
        else
            listener.onDorrivoVideoShow(next);
    }

    /**
     * Hands the zone's loaded video suite to the listener (once), or tells it that there is none.
     */
    public void subscribe(String zoneId, VideoSuiteAdListener listener) {
        if (listener == null)
            return;
        ObjectLists suite;
        synchronized (videoSuites) {
            suite = videoSuites.remove(zoneId);
        }
        if (suite == null)
            listener.onEmptyAdsToShow();
        else
            listener.onVideoSuiteAdsShow(suite);
    }

    /**
     * The waterfall the server answers for a zone (on the calling thread); null when the server can't be reached.
     */
    public JSONArray fetchAds(String zoneId, String format, String size, String tag, String contentId,
                              Bundle targeting) throws Exception {
        String query = "ads?zone=" + enc(zoneId) + "&format=" + enc(format) + "&size=" + enc(size)
                + "&tag=" + enc(tag) + "&content=" + enc(contentId) + targetingQuery(targeting) + "&d="
                + enc(deviceData());
        String body = get(query);
        if (body == null)
            return null;
        JSONArray ads = new JSONObject(body).optJSONArray("ads");
        return ads == null ? new JSONArray() : ads;
    }

    /** The SDK config the server hands out (on the calling thread); null when it can't be had. */
    public String fetchConfig() {
        return get("config");
    }

    /** A GET to the ad server (on the calling thread): the body of a 200 answer, else null. */
    public String get(String pathAndQuery) {
        String server = Dorrivo.getServerUrl();
        return server == null ? null : download(server + pathAndQuery);
    }

    /** A POST of a JSON body to the ad server (on the calling thread): the body of a 200 answer, else null. */
    public String post(String path, String json) {
        String server = Dorrivo.getServerUrl();
        if (server == null)
            return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server + path).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.getOutputStream().write(json.getBytes("UTF-8"));
            connection.getOutputStream().close();
            return read(connection);
        } catch (Exception e) {
            Dorrivo.e(TAG, "post " + path, e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    //------------------ tracking

    /** Reports whether the zone had an ad loaded when the app had room for one. */
    public void trackInventory(String zoneId, boolean loaded) {
        if (zoneId == null)
            return;
        sendServer("inventory?zone=" + enc(zoneId) + "&loaded=" + loaded);
    }

    /** Reports that an ad was requested for showing (type 0: a roll item). */
    public void trackRequest(int type, AdsConfig data, String contentId) {
        if (data == null)
            return;
        sendServer("track?ev=request&type=" + type + "&ad=" + enc(data.id) + "&zone=" + enc(data.zoneId)
                + "&content=" + enc(contentId));
    }

    public void sendTracking(List<String> urls, String contentId) {
        if (urls == null)
            return;
        for (String url : new ArrayList<>(urls))
            sendTracking(url, contentId);
    }

    /**
     * Calls a tracking url, with its macros filled: [TIMESTAMP] / $TS, [CONTENTID] / __Z_CONTENTID__.
     */
    public void sendTracking(String url, String contentId) {
        if (url == null || url.trim().length() == 0)
            return;
        final String target = url.trim().replace("[TIMESTAMP]", String.valueOf(System.currentTimeMillis()))
                .replace("$TS", String.valueOf(System.currentTimeMillis()))
                .replace("[CONTENTID]", enc(contentId)).replace("__Z_CONTENTID__", enc(contentId));
        trackings.execute(new Runnable() {
            @Override
            public void run() {
                download(target);
            }
        });
    }

    /** VAST error tracking: each url with its [ERRORCODE] filled. */
    public void sendErrorTracking(String errorCode, List<String> urls) {
        if (urls == null)
            return;
        for (String url : urls) {
            if (url != null)
                sendTracking(url.replace("[ERRORCODE]", errorCode == null ? "" : errorCode), null);
        }
    }

    /**
     * A click on an ad: its click tracking urls are called and its landing page is opened.
     */
    public void sendClick(AdsConfig data, String url, String contentId) {
        sendClick(data, false, contentId);
        openUrl(url);
    }

    /**
     * A click on an ad whose landing page is opened elsewhere (handled = the app opened it): only the tracking.
     */
    public void sendClick(AdsConfig data, boolean handled, String contentId) {
        if (data == null)
            return;
        sendTracking(data.secondaryTracking, contentId);
        sendServer("track?ev=click&ad=" + enc(data.id) + "&zone=" + enc(data.zoneId) + "&handled=" + handled
                + "&content=" + enc(contentId));
    }

    /** Opens a landing page in the browser. */
    public void openUrl(String url) {
        Context context = Dorrivo.SharedContext;
        if (context == null || url == null || url.length() == 0)
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Dorrivo.e(TAG, "openUrl", e);
        }
    }

    //------------------ inner

    private boolean checkReady(String zoneId, AdLoadListener listener) {
        if (Dorrivo.SharedContext == null || Dorrivo.getServerUrl() == null) {
            answer(listener, ZAdsErrorCode.SDK_INIT_ERROR);
            return false;
        }
        if (zoneId == null || zoneId.length() == 0) {
            answer(listener, ZAdsErrorCode.ZONE_EMPTY);
            return false;
        }
        return true;
    }

    private void answer(final AdLoadListener listener, final int code) {
        if (listener == null)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0)
                    listener.onAdsLoadFinished();
                else
                    listener.onAdsLoadFailed(code);
            }
        });
    }

    private void sendServer(String pathAndQuery) {
        String server = Dorrivo.getServerUrl();
        if (server != null)
            sendTracking(server + pathAndQuery, null);
    }

    private static void addAll(ArrayList<Object> list, JSONArray array, String zoneId) {
        for (int i = 0; array != null && i < array.length(); i++) {
            AdsConfig config = AdsConfig.deserialize(array.optJSONObject(i));
            if (config != null) {
                config.zoneId = zoneId;
                list.add(config);
            }
        }
    }

    private static String targetingQuery(Bundle targeting) {
        StringBuilder sb = new StringBuilder();
        if (targeting != null) {
            for (String key : targeting.keySet()) {
                Object value = targeting.get(key);
                if (value != null)
                    sb.append("&t_").append(enc(key)).append('=').append(enc(String.valueOf(value)));
            }
        }
        return sb.toString();
    }

    /**
     * The device's ids (AdSettings2.trackingParams with its tokens filled), encrypted for the server.
     */
    private static String deviceData() {
        Context context = Dorrivo.SharedContext;
        String androidId = "";
        try {
            if (context != null) {
                String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                androidId = id == null ? "" : id;
            }
        } catch (Exception ignored) {
        }
        String data = AdConfig.AdSettings2.trackingParams.replace("__Z_ANDROIDID__", androidId)
                .replace("__Z_AAID__", "");
        String encrypted = CryptoHelper.getInstance().encrypt(data);
        return encrypted == null ? "" : encrypted;
    }

    private static String enc(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            return read(connection);
        } catch (Exception e) {
            Dorrivo.e(TAG, "get " + url, e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String read(HttpURLConnection connection) throws Exception {
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            return null;
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
