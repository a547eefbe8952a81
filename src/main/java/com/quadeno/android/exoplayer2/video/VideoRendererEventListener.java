package com.quadeno.android.exoplayer2.video;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.util.Assertions;

/**
 * Listener of video renderer events.
 */
public interface VideoRendererEventListener {

  /**
   * Invoked when the renderer is enabled.
   *
   * @param counters The decoder counters of the renderer.
   */
  void onVideoEnabled(DecoderCounters counters);

  /**
   * Invoked when the renderer is disabled.
   *
   * @param counters The decoder counters of the renderer.
   */
  void onVideoDisabled(DecoderCounters counters);

  /**
   * Invoked when a decoder is created.
   *
   * @param decoderName The decoder that was created.
   * @param initializedTimestampMs The time when initialization finished.
   * @param initializationDurationMs Time taken to initialize the decoder in milliseconds.
   */
  void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
      long initializationDurationMs);

  /**
   * Invoked when the format of the media being consumed by the renderer changes.
   *
   * @param format The new format.
   */
  void onVideoInputFormatChanged(Format format);

  /**
   * Invoked when dropped frames are detected.
   *
   * @param count The number of dropped frames.
   * @param elapsedMs The duration in milliseconds over which the frames were dropped.
   */
  void onDroppedFrame(int count, long elapsedMs);

  /**
   * Invoked each time the size of the video being rendered changes.
   *
   * @param width The video width in pixels.
   * @param height The video height in pixels.
   * @param unappliedRotationDegrees The clockwise rotation in degrees that the application
   *     should apply for the video.
   * @param pixelWidthHeightRatio The width to height ratio of each pixel.
   */
  void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
      float pixelWidthHeightRatio);

  /**
   * Invoked when a first frame is rendered to a surface.
   *
   * @param surface The {@link Surface} to which a first frame has been rendered.
   */
  void onRenderedFirstFrame(Surface surface);

  /**
   * Dispatches events to a {@link VideoRendererEventListener}.
   */
  final class EventDispatcher {

    private final Handler handler;
    private final VideoRendererEventListener listener;

    public EventDispatcher(Handler handler, VideoRendererEventListener listener) {
      // The handler is kept only when a listener exists. Every dispatch method checks the listener
      // first, so a null handler is never posted to.
      this.handler = listener != null ? Assertions.checkNotNull(handler) : null;
      this.listener = listener;
    }

    public void dispatchVideoEnabled(final DecoderCounters counters) {
      if (listener != null) {
        // Events are posted, not called directly. The listener runs on the handler's thread, in
        // posting order.
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onVideoEnabled(counters);
          }
        });
      }
    }

    public void dispatchVideoDecoderInitialized(final String decoderName,
        final long initializedTimestampMs, final long initializationDurationMs) {
      if (listener != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onVideoDecoderInitialized(decoderName, initializedTimestampMs,
                initializationDurationMs);
          }
        });
      }
    }

    public void dispatchVideoInputFormatChanged(final Format format) {
      if (listener != null) {
        handler.post(new Runnable()  {
          @Override
          public void run() {
            listener.onVideoInputFormatChanged(format);
          }
        });
      }
    }

    public void dispatchDroppedFrames(final int droppedFrameCount, final long elapsedMs) {
      if (listener != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onDroppedFrame(droppedFrameCount, elapsedMs);
          }
        });
      }
    }

    public void dispatchVideoSizeChanged(final int width, final int height,
        final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
      if (listener != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
          }
        });
      }
    }

    public void dispatchRenderedFirstFrame(final Surface surface) {
      if (listener != null) {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onRenderedFirstFrame(surface);
          }
        });
      }
    }

    public void dispatchVideoDisabled(final DecoderCounters counters) {
      if (listener != null) {
        handler.post(new Runnable()  {
          @Override
          public void run() {
            // Runs on the handler thread, just before the listener receives the counters.
            counters.ensureUpdated();
            listener.onVideoDisabled(counters);
          }
        });
      }
    }

  }

}
