/*
 * Holds the state and behavior shared by player implementations: user agent, media URI, context,
 * cache, configuration and a fullscreen flag. A single event logger serves as both the listener
 * registry and the tracking session. Subclasses fill two pending-action slots while they cannot
 * act yet, and later drain them through applyPendingActions. The convenience setters all funnel
 * into setDataSourceWithRenderers or setMediaSourceWithRenderers.
 */
package com.quadeno.zalo.zmediaplayer;

import android.content.Context;
import android.net.Uri;
import android.support.v4.util.Pair;

import com.quadeno.android.exoplayer2.upstream.cache.Cache;
import com.quadeno.zalo.zmediaplayer.eventlog.EventLogger;
import com.quadeno.zalo.zmediaplayer.eventlog.PlaybackTracking;
import com.quadeno.zalo.zmediaplayer.player.PlayerConfig;
import com.quadeno.zalo.zmediaplayer.source.BaseSource;

public abstract class BaseMediaPlayer implements Player {
	
	protected String userAgent = "";
	protected String mediaUri;
	protected int flags = 0;
	protected Context context;

	/**
	 * For the source slot only its presence matters; for the seek slot, the pair's second value is
	 * the position passed to seekTo.
	 */
	protected Pair<PlayerAction, Object> pendingSourceAction;
	protected Pair<PlayerAction, Long> pendingSeek;
	
	protected final EventLogger listeners = new EventLogger();
	protected Cache cache;
	protected PlayerConfig playerConfig;
	private boolean fullscreen;

	@Override
	public boolean isFullscreen() {
		return fullscreen;
	}

	@Override
	public void enterFullscreen() {
		fullscreen = true;
	}

	@Override
	public void exitFullscreen() {
		fullscreen = false;
	}

	@Override
	public void setConfig(PlayerConfig config) {
		// A null config throws before the tracking switch is touched, so the previous config stays
		// in effect.
		if (config == null) {
			throw new IllegalArgumentException("Config must be set first!!");
		}
		PlaybackTracking.getInstance().setEnabled(config.isEnabled());
		playerConfig = config;
	}

	@Override
	public EventLogger getTrackInfo() {
		return listeners;
	}

	@Override
	public void setDataSourceUrl(String userAgent) {
		// The argument is stored as the user agent; no URL is set here.
		this.userAgent = userAgent;
	}

	@Deprecated
	@Override
	public void setDataSource(Context context, Uri url) {
		setDataSourceWithRenderers(context, url, null, null);
	}

	public void setDataSourceWithLabel(Context context, Uri url, String label) {
		setDataSourceWithRenderers(context, url, null, label);
	}

	@Override
	public void setMediaSource(Context context, final BaseSource source) {
		setMediaSourceWithRenderers(context, source, null);
	}

	@Override
	public void setVideoSize(int width, int height) {
	}

	@Override
	public void setEventListener(PlayerListener listener) {
		// Adds rather than replaces, so it behaves exactly like addEventListener.
		listeners.addListener(listener);
	}

	@Override
	public void addEventListener(PlayerListener listener) {
		listeners.addListener(listener);
	}

	@Override
	public void removeEventListener(PlayerListener listener) {
		listeners.removeListener(listener);
	}

	protected void applyPendingActions() {
		// The source slot is drained before the seek slot, and each slot is cleared only after its
		// action has run.
		applyPendingSource();
		applyPendingSeek();
	}

	protected void applyPendingSource() {
		if (pendingSourceAction != null) {
			prepare();
			pendingSourceAction = null;
		}
	}

	protected void applyPendingSeek() {
		if (pendingSeek != null) {
			seekTo(pendingSeek.second);
			pendingSeek = null;
		}
	}

	protected void releaseCache() {
		try {
			// pause() is called before submitting, so a later call that finds tracking paused
			// returns early. Exceptions are printed and swallowed so that release paths carry on.
			if (!PlaybackTracking.getInstance().hasData()
					|| PlaybackTracking.getInstance().isPaused()) {
				return;
			}
			PlaybackTracking.getInstance().pause();
			listeners.submitSession();
			listeners.resetSession();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
