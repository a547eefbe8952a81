/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.mediacodec;

public abstract class MediaCodecRenderer {
  public static class DecoderInitializationException extends Exception {
    public final String mimeType;
    public final boolean secureDecoderRequired;
    public final String decoderName;

    public DecoderInitializationException(String mimeType, boolean secureDecoderRequired, String decoderName, Throwable cause) {
      super("Decoder init failed: " + decoderName, cause);
      this.mimeType = mimeType;
      this.secureDecoderRequired = secureDecoderRequired;
      this.decoderName = decoderName;
    }
  }
}
