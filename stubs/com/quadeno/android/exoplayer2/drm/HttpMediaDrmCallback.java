/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.drm;

import com.quadeno.android.exoplayer2.upstream.HttpDataSource;
import java.util.HashMap;
import java.util.Map;

public final class HttpMediaDrmCallback implements MediaDrmCallback {
  private final String defaultLicenseUrl;
  private final HttpDataSource.Factory dataSourceFactory;
  private final Map<String, String> keyRequestProperties = new HashMap<>();

  public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
    this.defaultLicenseUrl = defaultLicenseUrl;
    this.dataSourceFactory = dataSourceFactory;
  }

  public void setKeyRequestProperty(String name, String value) {
    keyRequestProperties.put(name, value);
  }
}
