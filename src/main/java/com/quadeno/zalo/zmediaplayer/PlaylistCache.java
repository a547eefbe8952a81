package com.quadeno.zalo.zmediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Playlists kept under their cache key, so a stream can start from a known playlist. The primary
 * store holds master playlists, the secondary one media playlists.
 */
public final class PlaylistCache {

    private final SharedPreferences store;

    private PlaylistCache(Context context, String name) {
        store = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PlaylistCache primary(Context context) {
        return new PlaylistCache(context, "zmediaplayer_playlist_primary");
    }

    public static PlaylistCache secondary(Context context) {
        return new PlaylistCache(context, "zmediaplayer_playlist_secondary");
    }

    public String get(String key) {
        return key == null ? null : store.getString(key, null);
    }

    public void put(String key, String playlist) {
        if (key != null) store.edit().putString(key, playlist).apply();
    }

    public void remove(String key) {
        if (key != null) store.edit().remove(key).apply();
    }
}
