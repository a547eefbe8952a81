package com.dorrivo.manager;

import android.content.Context;

import com.dorrivo.Dorrivo;
import com.dorrivo.prefs.SharedPrefsStore;

import java.io.File;

import org.json.JSONObject;

/**
 * Keeps the SDK config that the ad server hands out (in the SDK's preferences, so that it outlives the process) and
 * names the SDK's storage folders: templates that a config names as "file:" are read from the storage folder, and
 * images the SDK draws (ic_skip.png) from its resource folder.
 */
public final class ConfigManager extends SharedPrefsStore {
    private static final String TAG = "ConfigManager";
    private static final String KEY_CONFIG = "config";

    private static ConfigManager instance = null;

    private JSONObject config = null;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null)
            instance = new ConfigManager();
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context != context) {
            init(context, ConfigManager.class);
            config = null;
        }
    }

    public synchronized boolean saveConfig(String json) {
        try {
            config = new JSONObject(json);
        } catch (Exception e) {
            Dorrivo.e(TAG, "saveConfig", e);
            return false;
        }
        return context != null && save(KEY_CONFIG, json, 0);
    }

    /**
     * The last config read, or the one kept from an earlier run; null when there is none.
     */
    public synchronized JSONObject getConfig() {
        if (config == null && context != null) {
            String json = load(KEY_CONFIG);
            try {
                if (json != null && json.length() != 0)
                    config = new JSONObject(json);
            } catch (Exception e) {
                Dorrivo.e(TAG, "getConfig", e);
            }
        }
        return config;
    }

    /**
     * The SDK's storage folder, ending in a separator; empty before init.
     */
    public String getStoragePath() {
        if (context == null)
            return "";
        File dir = new File(context.getFilesDir(), "dorrivo");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public String getResourcePath() {
        String storage = getStoragePath();
        return storage.length() == 0 ? "" : storage + "res" + File.separator;
    }
}
