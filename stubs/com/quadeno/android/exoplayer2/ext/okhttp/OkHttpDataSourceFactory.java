/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.ext.okhttp;

import com.quadeno.android.exoplayer2.upstream.DataSource;
import com.quadeno.android.exoplayer2.upstream.HttpDataSource;
import com.quadeno.android.exoplayer2.upstream.TransferListener;
import java.util.Map;
import okhttp3.Call;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
  private final Call.Factory callFactory;
  private final String userAgent;
  private final TransferListener<? super DataSource> listener;

  public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener<? super DataSource> listener) {
    this.callFactory = callFactory;
    this.userAgent = userAgent;
    this.listener = listener;
  }

  @Override
  protected HttpDataSource createDataSourceInternal(Map<String, String> requestProperties) {
    return new OkHttpDataSource(callFactory, userAgent, listener, requestProperties);
  }
}
