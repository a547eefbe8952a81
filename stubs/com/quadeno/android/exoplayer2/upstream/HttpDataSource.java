/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.upstream;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public interface HttpDataSource extends DataSource {

  interface Factory extends DataSource.Factory {
    @Override
    HttpDataSource createDataSource();
    void setDefaultRequestProperty(String name, String value);
  }

  abstract class BaseFactory implements Factory {
    protected final Map<String, String> defaultRequestProperties = new HashMap<>();

    @Override
    public final HttpDataSource createDataSource() {
      return createDataSourceInternal(new HashMap<>(defaultRequestProperties));
    }

    @Override
    public final void setDefaultRequestProperty(String name, String value) {
      defaultRequestProperties.put(name, value);
    }

    protected abstract HttpDataSource createDataSourceInternal(Map<String, String> requestProperties);
  }

  /**
   * Unlike ExoPlayer's, this exception holds only the spec, with no open, read or close type.
   */
  class HttpDataSourceException extends IOException {
    public final DataSpec dataSpec;

    public HttpDataSourceException(String message, DataSpec dataSpec) {
      super(message);
      this.dataSpec = dataSpec;
    }

    public HttpDataSourceException(IOException cause, DataSpec dataSpec) {
      super(cause);
      this.dataSpec = dataSpec;
    }
  }

  /**
   * Only the response code is kept; ExoPlayer's version also carries the response header fields.
   */
  final class InvalidResponseCodeException extends HttpDataSourceException {
    public final int responseCode;

    public InvalidResponseCodeException(int responseCode, DataSpec dataSpec) {
      super("Response code: " + responseCode, dataSpec);
      this.responseCode = responseCode;
    }
  }
}
