package com.quadeno.android.exoplayer2.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.exoplayer2.util.Util;

/**
 * Determines when frames should be released for rendering.
 */
@TargetApi(16)
public final class VideoFrameReleaseHelper {

  /**
   * Sentinel meaning "not known yet". vsyncDurationNs and releaseThresholdNs keep it until a
   * refresh rate is read, and lastFrameTimeNs returns to it when frame callbacks stop.
   */
  private static final long TIME_UNSET = -9223372036854775807L;
  /**
   * 20,000,000 ns is 20 ms. This is the largest allowed gap between elapsed smoothed time and
   * elapsed real release time before the sync restarts.
   */
  private static final long MAX_ALLOWED_DRIFT_NS = 20000000L;
  /**
   * The choreographer is sampled every 500 ms, not every vsync, so the vsync grid is extrapolated
   * from a timestamp up to that old.
   */
  private static final long CHOREOGRAPHER_SAMPLE_DELAY_MS = 500L;

  private final WindowManager windowManager;
  private final DisplayModeListener displayModeListener;
  private final ChoreographerHolder choreographerHolder;

  private boolean started;
  private long vsyncDurationNs;
  private long releaseThresholdNs;

  private long lastFrameTimeMs;
  private long syncReleaseTimeNs;
  private long syncPresentationTimeUs;
  private long frameCountSinceSync;
  private long lastAdjustedReleaseTimeNs;
  private long previousAdjustedReleaseTimeNs;

  public VideoFrameReleaseHelper() {
    this(null);
  }

  /**
   * @param context A context.
   */
  @SuppressWarnings("deprecation")
  public VideoFrameReleaseHelper(Context context) {
    // With no context there is no window manager, so vsync snapping is off for good, but smoothing
    // in adjustReleaseTime still runs.
    if (context != null) {
      context = context.getApplicationContext();
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    } else {
      windowManager = null;
    }
    if (windowManager != null) {
      // DisplayListener needs API 17. Below that, the refresh rate is only read on each enable().
      displayModeListener = Util.SDK_INT >= 17 ? maybeBuildDisplayModeListenerV17(context) : null;
      choreographerHolder = ChoreographerHolder.getInstance();
    } else {
      displayModeListener = null;
      choreographerHolder = null;
    }
    vsyncDurationNs = TIME_UNSET;
    releaseThresholdNs = TIME_UNSET;
  }

  /**
   * Called before frames start being released.
   */
  public void enable() {
    // Forces the next adjusted frame to become the new sync frame.
    started = false;
    if (windowManager != null) {
      // The holder is shared and counts registrations. Each enable() must be balanced by a
      // disable(), or its frame callbacks keep running.
      choreographerHolder.register();
      if (displayModeListener != null) {
        displayModeListener.register();
      }
      // Re-read on every enable, so a refresh rate change made while disabled is still picked up.
      updateVsyncDuration();
    }
  }

  /**
   * Called after frames stop being released.
   */
  public void disable() {
    if (windowManager != null) {
      if (displayModeListener != null) {
        displayModeListener.unregister();
      }
      choreographerHolder.unregister();
    }
  }

  /**
   * Adjusts a release time for use by the underlying operating system.
   *
   * @param presentationTimeUs Presentation time of frame to adjust
   * @param releaseTimeNs Release time of frame to adjust
   * @return An adjusted release time for this frame, in nanoseconds
   */
  public long adjustReleaseTime(long presentationTimeUs, long releaseTimeNs) {
    long adjustedReleaseTimeNs = releaseTimeNs;

    // Until we know better, the adjustment will be a no-op.
    long framePresentationTimeNs = presentationTimeUs * 1000;
    long adjustedFrameReleaseTimeNs = framePresentationTimeNs;

    // If the timing enabled previously and is still enabled..
    if (started) {
      // Frame time changed, count one more frame since the sync.
      if (presentationTimeUs != lastFrameTimeMs) {
        // Only a new presentation time advances the count, so calling again for the same frame
        // does not. lastFrameTimeMs holds microseconds.
        frameCountSinceSync += 1;
        previousAdjustedReleaseTimeNs = lastAdjustedReleaseTimeNs;
      }

      // Averaging waits for six frames after the sync frame. Example: sync at 0, current frame at
      // 200,000 us, count 6, gives an average of 33,333,333 ns.
      if (frameCountSinceSync >= 6) {
        // We're synced and have waited the required number of frames to apply an adjustment.
        // Calculate the average frame time across all the frames we've seen since the last sync.
        // This will typically give us a smoother output time than the current frame time.
        long averageFrameReleaseTimeNs =
            (framePresentationTimeNs - syncReleaseTimeNs) / frameCountSinceSync;
        // Extends the smoothed timeline by one average frame past the previous frame's adjusted
        // value.
        adjustedFrameReleaseTimeNs =
            previousAdjustedReleaseTimeNs + averageFrameReleaseTimeNs;

        if (isDrifting(adjustedFrameReleaseTimeNs, releaseTimeNs)) {
          // We're drifting too far. Fall back to the unadjusted times.
          started = false;
          adjustedFrameReleaseTimeNs = framePresentationTimeNs;
        } else {
          // Maps the smoothed presentation time onto the release clock. syncPresentationTimeUs
          // holds the sync frame's release time in ns, and syncReleaseTimeNs holds its
          // presentation time in ns. Example: 1,000,000,000 + 200,000,000 - 0 gives 1,200,000,000.
          adjustedReleaseTimeNs =
              syncPresentationTimeUs + adjustedFrameReleaseTimeNs - syncReleaseTimeNs;
        }
      } else {
        // We're not yet synced and haven't waited the required number of frames to apply an
        // adjustment. Check that we are not overly drifted the unadjusted frame time.
        if (isDrifting(framePresentationTimeNs, releaseTimeNs)) {
          started = false;
        }
      }
    }

    // Reached on the first call, after enable and after any drift. This frame's unadjusted release
    // time is returned (snapped if possible) and the count restarts from zero.
    if (!started) {
      // This frame will become the new sync frame. Reset any corrections applied for previous sync.
      syncReleaseTimeNs = framePresentationTimeNs;
      syncPresentationTimeUs = releaseTimeNs;
      frameCountSinceSync = 0;
      started = true;
    }

    lastFrameTimeMs = presentationTimeUs;
    lastAdjustedReleaseTimeNs = adjustedFrameReleaseTimeNs;

    // Without a known refresh rate the time is returned unsnapped.
    if (choreographerHolder == null || vsyncDurationNs == TIME_UNSET) {
      return adjustedReleaseTimeNs;
    }
    long adjustedFrameTimeNs = choreographerHolder.lastFrameTimeNs;
    // No frame callback has arrived since the holder's first registration, or all registrations
    // were released.
    if (adjustedFrameTimeNs == TIME_UNSET) {
      return adjustedReleaseTimeNs;
    }
    // Find the timestamp of the closest vsync. This is the vsync that we're targeting.
    long snappedTimeNs = closestVsync(adjustedReleaseTimeNs, adjustedFrameTimeNs, vsyncDurationNs);
    // Apply an offset so that we release before the target vsync, but after the previous one.
    return snappedTimeNs - releaseThresholdNs;
  }

  @TargetApi(17)
  private DisplayModeListener maybeBuildDisplayModeListenerV17(Context context) {
    DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    return displayManager == null ? null : new DisplayModeListener(displayManager);
  }

  private void updateVsyncDuration() {
    Display defaultDisplay = windowManager.getDefaultDisplay();
    if (defaultDisplay != null) {
      double defaultDisplayRefreshRate = defaultDisplay.getRefreshRate();
      // Example: 60 Hz gives 16,666,666 ns per vsync and a threshold of 13,333,332 ns (80%).
      // Releasing that far ahead lands after the previous vsync.
      vsyncDurationNs = (long) (1E09 / defaultDisplayRefreshRate);
      releaseThresholdNs = (vsyncDurationNs * 80) / 100;
    }
  }

  /**
   * Returns {@code true} if frame adjustment has drifted too far and should be disabled.
   */
  private boolean isDrifting(long estimatedFrameReleaseTimeNs, long unadjustedFrameReleaseTimeNs) {
    // Both differences are in ns despite the names. They are the time elapsed since the sync frame
    // on the presentation side and on the release side.
    long elapsedFrames = estimatedFrameReleaseTimeNs - syncReleaseTimeNs;
    long elapsedTimeUs = unadjustedFrameReleaseTimeNs - syncPresentationTimeUs;
    return Math.abs(elapsedTimeUs - elapsedFrames) > MAX_ALLOWED_DRIFT_NS;
  }

  /**
   * Given a timestamp and the time of a vsync, this method returns the timestamp that is
   * closest on a {@code vsyncDuration} grid.
   *
   * @param nowNs   Timestamp we want to snap to grid for render.
   * @param vsyncTimeNs The timestamp of the most recent vsync.
   * @param vsyncDurationNs The duration between two consecutive vsyncs.
   * @return The timestamp of the closest vsync.
   */
  private static long closestVsync(long nowNs, long vsyncTimeNs, long vsyncDurationNs) {
    // Division truncates toward zero, so snappedTimeNs may fall on either side of nowNs; the
    // branches handle both. Example: vsync 100, duration 16, now 140 gives 132 and 148. On a tie
    // the earlier point, 132, wins.
    long vsyncCount = (nowNs - vsyncTimeNs) / vsyncDurationNs;
    long snappedTimeNs = vsyncTimeNs +  (vsyncDurationNs * vsyncCount);
    // Find the grid points just before and just after the timestamp.
    long snappedAfterNs;
    long snappedBeforeNs;
    if (nowNs <= snappedTimeNs) {
      snappedAfterNs = snappedTimeNs;
      snappedBeforeNs = snappedTimeNs - vsyncDurationNs;
    } else {
      snappedBeforeNs = snappedTimeNs;
      snappedAfterNs = snappedTimeNs + vsyncDurationNs;
    }
    // Return whichever timestamp (future or past) is closest.
    return snappedAfterNs - nowNs >= nowNs - snappedBeforeNs ?
        snappedBeforeNs : snappedAfterNs;
  }

  private static final class ChoreographerHolder
          implements Handler.Callback, Choreographer.FrameCallback {

    private static final int MSG_INIT_CHOREOGRAPHER = 0;
    private static final int MSG_START_FRAME_CALLBACKS = 1;
    private static final int MSG_STOP_FRAME_CALLBACKS = 2;

    /**
     * One holder, thread and choreographer is shared by every helper instance. The thread starts
     * when the class initialises.
     */
    private static final ChoreographerHolder INSTANCE = new ChoreographerHolder();

    public static ChoreographerHolder getInstance() {
      return INSTANCE;
    }

    /**
     * Volatile because it is written on the handler thread and read on the caller's thread.
     */
    public volatile long lastFrameTimeNs = TIME_UNSET;

    private final HandlerThread handlerThread;
    private final Handler handler;

    private Choreographer choreographer;
    private int callbackCount;

    private ChoreographerHolder() {
      handlerThread = new HandlerThread("ChoreographerOwner:Handler");
      handlerThread.start();
      handler = new Handler(handlerThread.getLooper(), this);
      // Choreographer.getInstance() binds to the calling thread's looper, so it is fetched on
      // handlerThread through a message.
      handler.sendEmptyMessage(MSG_INIT_CHOREOGRAPHER);
    }

    public void register() {
      handler.sendEmptyMessage(MSG_START_FRAME_CALLBACKS);
    }

    public void unregister() {
      handler.sendEmptyMessage(MSG_STOP_FRAME_CALLBACKS);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
      lastFrameTimeNs = frameTimeNanos;
      // Reposts itself, so sampling continues every 500 ms until removed.
      choreographer.postFrameCallbackDelayed(this, CHOREOGRAPHER_SAMPLE_DELAY_MS);
    }

    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        case MSG_INIT_CHOREOGRAPHER:
          initChoreographer();
          return true;
        case MSG_START_FRAME_CALLBACKS:
          startFrameCallbacks();
          return true;
        case MSG_STOP_FRAME_CALLBACKS:
          stopFrameCallbacks();
          return true;
        default:
          return false;
      }
    }

    private void initChoreographer() {
      choreographer = Choreographer.getInstance();
    }

    private void startFrameCallbacks() {
      // Only the first registration posts the callback. Later ones just count.
      ++callbackCount;
      if (callbackCount == 1) {
        choreographer.postFrameCallback(this);
      }
    }

    private void stopFrameCallbacks() {
      --callbackCount;
      if (callbackCount == 0) {
        choreographer.removeFrameCallback(this);
        // Resetting makes adjustReleaseTime skip snapping until a fresh frame time arrives.
        lastFrameTimeNs = TIME_UNSET;
      }
    }

  }

  @TargetApi(17)
  private final class DisplayModeListener implements DisplayManager.DisplayListener {

    private final DisplayManager displayManager;

    public DisplayModeListener(DisplayManager displayManager) {
      this.displayManager = displayManager;
    }

    public void register() {
      // A null handler delivers display events on the calling thread's looper.
      displayManager.registerDisplayListener(this, null);
    }

    public void unregister() {
      displayManager.unregisterDisplayListener(this);
    }

    @Override
    public void onDisplayAdded(int displayId) {
      // Do nothing.
    }

    @Override
    public void onDisplayChanged(int displayId) {
      // Only the default display's refresh rate feeds vsyncDurationNs.
      if (displayId == Display.DEFAULT_DISPLAY) {
        updateVsyncDuration();
      }
    }

    @Override
    public void onDisplayRemoved(int displayId) {
      // Do nothing.
    }

  }
}
