/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream;

import android.net.Uri;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {
  private RandomAccessFile file;
  private Uri uri;
  private long bytesRemaining;

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    uri = dataSpec.uri;
    // I/O failures come out as plain IOException here, whereas ExoPlayer wraps them in
    // FileDataSourceException.
    file = new RandomAccessFile(dataSpec.uri.getPath(), "r");
    file.seek(dataSpec.position);
    bytesRemaining = dataSpec.length == -1 ? file.length() - dataSpec.position : dataSpec.length;
    if (bytesRemaining < 0) throw new EOFException();
    return bytesRemaining;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (bytesRemaining == 0) return -1;
    int read = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
    if (read > 0) bytesRemaining -= read;
    return read;
  }

  @Override
  public Uri getUri() {
    return uri;
  }

  @Override
  public void close() throws IOException {
    if (file != null) file.close();
    file = null;
  }
}
