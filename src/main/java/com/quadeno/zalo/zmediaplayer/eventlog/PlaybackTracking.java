/*
 * Provides a process-wide entry point that turns tracking calls into Messages for a single
 * PlaybackTracker. init must run first: until then track and trackInt drop their input and the
 * query methods return false. track carries an object payload in msg.obj and trackInt an int in
 * msg.arg1, matching what the tracker's handler reads for each code.
 */
package com.quadeno.zalo.zmediaplayer.eventlog;

import android.content.Context;
import android.os.Message;

import com.quadeno.android.exoplayer2.util.i;

public class PlaybackTracking {
    private final String tag = "PlaybackTracking";
    private volatile PlaybackTracker tracker;
    /**
     * Checked only when a message is created; turning it off does not remove messages already
     * queued in the tracker.
     */
    private boolean enabled = true;

    //--------------------------------------------------------------------------
    /**
     * Bật/tắt tracking
     */
    public void setEnabled(boolean val) {
        i.a(tag, new Object[]{"enableTracking: " + val});
        enabled = val;
    }

    //--------------------------------------------------------------------------
    /**
     * Singleton
     * @return PlaybackTracking
     */
    public static PlaybackTracking getInstance() {
        return TrackingHolder.INSTANCE;
    }

    private PlaybackTracking() {
    }

    /**
     * Double-checked creation on the volatile field: only the first call's Context is kept and
     * later calls do nothing.
     */
    public void init(Context context) {
        if(tracker == null) {
            synchronized (this) {
                if(tracker == null)
                    tracker = new PlaybackTracker(context);
            }
        }
    }

    //--------------------------------------------------------------------------
    public void pause() {
        if(tracker != null)
            tracker.pause();
    }

    //--------------------------------------------------------------------------
    public boolean isPaused() {
        return tracker != null && tracker.isPaused();
    }

    //--------------------------------------------------------------------------
    public boolean hasData () {
        return tracker != null && tracker.hasData();
    }

    //--------------------------------------------------------------------------
    /**
     * True while the session has data but no source yet: callers record the source only then, so
     * the first request's url is kept.
     */
    public boolean hasValidSource() {
        return (tracker != null && tracker.hasNoSource());
    }

    //--------------------------------------------------------------------------
    public void track(int type, Object object) {
        if(tracker == null || !enabled) return;

        Message msg = new Message();
        msg.what = type;
        msg.obj = object;
        tracker.enqueue(msg);
    }

    //--------------------------------------------------------------------------
    public void trackInt(int type, int arg1) {
        if(tracker == null || !enabled) return;

        Message msg = new Message();
        msg.what = type;
        msg.arg1 = arg1;
        tracker.enqueue(msg);
    }

    /**
     * The JVM initializes this holder on the first getInstance call, creating INSTANCE once
     * without explicit locking.
     */
    private static class TrackingHolder {
        private static final PlaybackTracking INSTANCE = new PlaybackTracking();
    }
}
