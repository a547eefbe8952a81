/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSink {
  void open(DataSpec dataSpec) throws IOException;
  void write(byte[] buffer, int offset, int length) throws IOException;
  void close() throws IOException;

  interface Factory {
    DataSink createDataSink();
  }
}
