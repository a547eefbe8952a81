/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.ext.okhttp;

import android.net.Uri;
import com.quadeno.android.exoplayer2.upstream.DataSource;
import com.quadeno.android.exoplayer2.upstream.DataSpec;
import com.quadeno.android.exoplayer2.upstream.HttpDataSource;
import com.quadeno.android.exoplayer2.upstream.TransferListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** An HTTP data source over OkHttp with byte ranges. */
public class OkHttpDataSource implements HttpDataSource {
  private final Call.Factory callFactory;
  private final String userAgent;
  private final TransferListener<? super DataSource> listener;
  private final Map<String, String> requestProperties;
  private Response response;
  private InputStream stream;
  private Uri uri;
  private long bytesRemaining;

  public OkHttpDataSource(Call.Factory callFactory, String userAgent, TransferListener<? super DataSource> listener,
      Map<String, String> requestProperties) {
    this.callFactory = callFactory;
    this.userAgent = userAgent;
    this.listener = listener;
    this.requestProperties = requestProperties;
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    uri = dataSpec.uri;
    Request.Builder builder = new Request.Builder().url(dataSpec.uri.toString());
    for (Map.Entry<String, String> e : requestProperties.entrySet()) builder.header(e.getKey(), e.getValue());
    if (userAgent != null) builder.header("User-Agent", userAgent);
    if (dataSpec.position != 0 || dataSpec.length != -1) {
      String range = "bytes=" + dataSpec.position + "-";
      if (dataSpec.length != -1) range += (dataSpec.position + dataSpec.length - 1);
      builder.header("Range", range);
    }
    try {
      response = callFactory.newCall(builder.build()).execute();
    } catch (IOException e) {
      throw new HttpDataSourceException(e, dataSpec);
    }
    if (!response.isSuccessful()) {
      int code = response.code();
      response.close();
      throw new InvalidResponseCodeException(code, dataSpec);
    }
    stream = response.body().byteStream();
    long contentLength = response.body().contentLength();
    // One skip call may pass fewer bytes than asked; ExoPlayer's source skips in a loop and throws
    // EOFException if the stream ends first.
    if (response.code() == 200 && dataSpec.position != 0) {
      long skipped = stream.skip(dataSpec.position);
      if (contentLength != -1) contentLength -= skipped;
    }
    bytesRemaining = dataSpec.length != -1 ? dataSpec.length : contentLength;
    if (listener != null) listener.onTransferStart(this, dataSpec);
    return bytesRemaining;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (bytesRemaining == 0) return -1;
    int toRead = bytesRemaining == -1 ? readLength : (int) Math.min(bytesRemaining, readLength);
    // A stream that ends early gives -1 here even when bytes were still expected; ExoPlayer throws
    // EOFException in that case.
    int read = stream.read(buffer, offset, toRead);
    if (read > 0) {
      if (bytesRemaining != -1) bytesRemaining -= read;
      if (listener != null) listener.onBytesTransferred(this, read);
    }
    return read;
  }

  @Override
  public Uri getUri() {
    return uri;
  }

  @Override
  public void close() {
    if (response != null) {
      response.close();
      if (listener != null) listener.onTransferEnd(this);
    }
    response = null;
    stream = null;
  }
}
