package com.quadeno.android.exoplayer2.video;

/**
 * A listener for video rendering information.
 */
public interface VideoListener {

  /**
   * Called each time there's a change in the size of the video being rendered.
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
   * Called when a first frame is rendered.
   */
  void onRenderedFirstFrame();

}
