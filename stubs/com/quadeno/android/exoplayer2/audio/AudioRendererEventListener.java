/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.audio;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;

public interface AudioRendererEventListener {
  void onAudioEnabled(DecoderCounters counters);
  void onAudioSessionId(int audioSessionId);
  void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
  void onAudioInputFormatChanged(Format format);
  void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
  void onAudioDisabled(DecoderCounters counters);
}
