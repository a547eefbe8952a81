/*
 * Creates Player instances and stores shared preload settings. createPlayer returns null while
 * isDestroyed is set. Otherwise it uses ExoPlayerImp on Jelly Bean or newer; below that it tries
 * to load the IJK wrapper by reflection together with its three native libraries, and falls back
 * to ZMediaPlayer if any step throws. Each branch calls setConfig before init and records in
 * usingIjkPlayer whether the IJK path won. setPlayerConfig and setVideoCache write into the static
 * PreloadState fields that preload tasks read.
 */
package com.quadeno.zalo.zmediaplayer;

import android.content.Context;
import android.os.Build;

import com.quadeno.zalo.zmediaplayer.player.CacheSettings;
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlayerFactory {

    public static boolean exoSupported = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    private static boolean usingIjkPlayer = false;
    private static AtomicBoolean isDestroyed = new AtomicBoolean(false);

    public static void setPlayerConfig(PlayerConfig config, Context context) {
        // config and its cache settings are dereferenced here, so a null config throws before
        // anything is stored.
        com.quadeno.android.exoplayer2.util.i.a("MediaDownloadRunnable", new Object[]{config.getCacheSettings().getCacheDir() + " size: " + config.getCacheSettings().getMaxCacheSize()});
        PreloadState.playerConfig = config;
    }

    public static void setVideoCache(CacheSettings cacheSettings, Context context) {
        PreloadState.videoCache = ExoPlayerImp.getCacheSource(cacheSettings, context, null);
    }

    public static Player createPlayer(Context context, PlayerConfig config) {
        com.quadeno.android.exoplayer2.util.i.a("PlayerFactory", new Object[]{"version: clientapp.3.0.0.2a"});
        com.quadeno.android.exoplayer2.util.i.a("PlayerFactory", new Object[]{"isDestroy: " + isDestroyed.get()});
        if (isDestroyed.get()) {
            com.quadeno.android.exoplayer2.util.i.a("PlayerFactory", new Object[]{"player null"});
            return null;
        }
        Player mediaPlayer;

        if (exoSupported) {
            mediaPlayer = new ExoPlayerImp();
            mediaPlayer.setConfig(config);
            mediaPlayer.init(context);
            usingIjkPlayer = false;

        } else {
            try {
                Class<?> factoryClass = Class.forName("com.quadeno.zalo.zmediaplayer.extension_ijk.IjkWrapperImp");
                // A missing native library throws UnsatisfiedLinkError, which is an Error rather
                // than an Exception, so the catch names both types to reach the fallback.
                System.loadLibrary("ijkffmpeg");
                System.loadLibrary("ijksdl");
                System.loadLibrary("ijkplayer");
                Player player = (Player) factoryClass.newInstance();
                mediaPlayer = player;
                mediaPlayer.setConfig(config);
                mediaPlayer.init(context);
                usingIjkPlayer = true;

            } catch (UnsatisfiedLinkError | Exception e) {
                e.printStackTrace();
                mediaPlayer = new ZMediaPlayer();
                mediaPlayer.setConfig(config);
                mediaPlayer.init(context);
                usingIjkPlayer = false;
            }
        }

        return mediaPlayer;
    }

}
