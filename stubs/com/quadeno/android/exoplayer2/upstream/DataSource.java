/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.IOException;

public interface DataSource {
  /** Opens the source; returns the number of bytes that can be read, or -1 if unknown. */
  long open(DataSpec dataSpec) throws IOException;
  /** Reads up to readLength bytes; returns -1 at the end of the input. */
  int read(byte[] buffer, int offset, int readLength) throws IOException;
  Uri getUri();
  void close() throws IOException;

  interface Factory {
    DataSource createDataSource();
  }
}
