package com.dorrivo;

import android.content.Context;
import android.util.Log;

import com.dorrivo.helper.ActivityHolder;
import com.dorrivo.manager.ConfigManager;
import com.dorrivo.util.AdConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry point of the ad SDK: the application context, the ad server's address, the SDK config the server hands out
 * (the partner networks it may use and the render templates), and the SDK's log.
 * <p>
 * The ad server's address is the system property {@code dorrivo.server}, else the string resource
 * {@code dorrivo_ad_server}.
 */
public final class Dorrivo {
    private static final String TAG = "Dorrivo";

    public static final String SERVER_PROPERTY = "dorrivo.server";

    /** The application context, set by initSdk; partner SDKs are created with it. */
    public static Context SharedContext = null;

    private Dorrivo() {
    }

    /**
     * Keeps the application context and fetches the SDK config from the ad server (on a thread of its own), keeping
     * the last one read. Called again by the loaders when a request fails with an init error.
     */
    public static synchronized void initSdk(Context context) {
        if (context == null)
            return;
        SharedContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ConfigManager.getInstance().init(SharedContext);
        ActivityHolder.init(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String config = com.dorrivo.util.TrackingSender.getInstance().fetchConfig();
                    if (config != null)
                        ConfigManager.getInstance().saveConfig(config);
                } catch (Exception e) {
                    Dorrivo.e(TAG, "initSdk", e);
                }
            }
        }, "DorrivoInit").start();
    }

    /**
     * The ad server's base url, ending in "/"; null before initSdk when no property is set.
     */
    public static String getServerUrl() {
        String url = System.getProperty(SERVER_PROPERTY);
        if ((url == null || url.length() == 0) && SharedContext != null)
            url = SharedContext.getString(R.string.dorrivo_ad_server);
        if (url == null || url.length() == 0)
            return null;
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Whether the SDK config allows this partner network; every network is allowed until a config says otherwise.
     */
    public static boolean isSupport(String network) {
        try {
            JSONObject config = ConfigManager.getInstance().getConfig();
            if (config == null || !config.has("networks"))
                return true;
            JSONArray networks = config.optJSONArray("networks");
            for (int i = 0; networks != null && i < networks.length(); i++) {
                if (networks.optString(i).equalsIgnoreCase(network))
                    return true;
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "isSupport", e);
        }
        return false;
    }

    public static void d(String tag, String message) {
        if (AdConfig.FeatureFlags.debugMode)
            Log.d(tag, message);
    }

    public static void d(String tag, String message, Throwable e) {
        if (AdConfig.FeatureFlags.debugMode)
            Log.d(tag, message, e);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    /** A message the SDK user must see (a misuse such as an empty zone). */
    public static void p(String tag, String message) {
        Log.w(tag, message);
    }
}
