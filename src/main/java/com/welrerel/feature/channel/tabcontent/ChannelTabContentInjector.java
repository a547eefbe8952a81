/*
 * Static setters that place the logger, connection manager, audio manager and video controller
 * into ChannelTabContentActivity's fields. Three of them store Lazy handles, so those objects are
 * not resolved here. The VideoController is stored as an instance that is already built.
 */
package com.welrerel.feature.channel.tabcontent;

import android.media.AudioManager;

import dagger.Lazy;

import com.welrerel.app.ConnectionManager;
import com.welrerel.app.EventLogger;
import com.welrerel.feature.channel.player.VideoController;

public final class ChannelTabContentInjector {

    public static void injectLogManager(ChannelTabContentActivity channelTabContentActivity, Lazy<EventLogger> logManager) {
        channelTabContentActivity._LogManager = logManager;
    }

    public static void injectConnectionManager(ChannelTabContentActivity channelTabContentActivity, Lazy<ConnectionManager> connectionManager) {
        channelTabContentActivity.connectionManager = connectionManager;
    }

    public static void injectAudioManager(ChannelTabContentActivity channelTabContentActivity, Lazy<AudioManager> audioManagerProvider) {
        channelTabContentActivity._AudioManager = audioManagerProvider;
    }

    /**
     * Each call replaces any controller stored before, and nothing here releases the old one.
     */
    public static void injectVideoManager(ChannelTabContentActivity channelTabContentActivity, VideoController videoController) {
        channelTabContentActivity._VideoManager = videoController;
    }
}
