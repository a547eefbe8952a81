/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;
import java.io.IOException;

/** Local files are read directly; everything else goes to the given upstream factory. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
  private final DataSource.Factory baseDataSourceFactory;

  public DefaultDataSourceFactory(Context context, TransferListener<? super DataSource> listener,
      DataSource.Factory baseDataSourceFactory) {
    this.baseDataSourceFactory = baseDataSourceFactory;
  }

  @Override
  public DataSource createDataSource() {
    return new DataSource() {
      private DataSource current;

      @Override
      public long open(DataSpec dataSpec) throws IOException {
        String scheme = dataSpec.uri.getScheme();
        current = scheme == null || "file".equals(scheme) ? new FileDataSource() : baseDataSourceFactory.createDataSource();
        return current.open(dataSpec);
      }

      @Override
      public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return current.read(buffer, offset, readLength);
      }

      @Override
      public Uri getUri() {
        return current == null ? null : current.getUri();
      }

      @Override
      public void close() throws IOException {
        if (current != null) current.close();
      }
    };
  }
}
