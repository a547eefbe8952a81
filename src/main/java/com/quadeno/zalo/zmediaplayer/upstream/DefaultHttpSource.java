/*
 * Creates one HTTP data source per request on HttpURLConnection. For each source, open builds a
 * Range header from the DataSpec, connects, and can follow one redirect by hand. It rejects
 * non-2xx answers, skips the prefix itself when the server ignored the range, and then sets the
 * byte budget. read draws from the stream within that budget. close disconnects. The shared
 * TransferListener hears start, bytes and end, in that order.
 */
package com.quadeno.zalo.zmediaplayer.upstream;

import android.net.Uri;

import com.quadeno.android.exoplayer2.upstream.DataSpec;
import com.quadeno.android.exoplayer2.upstream.HttpDataSource;
import com.quadeno.android.exoplayer2.upstream.TransferListener;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HTTP data sources over the platform's HttpURLConnection: the player's fallback when the OkHttp
 * stack fails.
 */
public final class DefaultHttpSource extends HttpDataSource.BaseFactory {

    private final String userAgent;
    private final TransferListener<Object> listener;
    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    /**
     * HttpURLConnection follows redirects only within one protocol, so when this is true open
     * follows a 3xx Location itself.
     */
    private final boolean allowCrossProtocolRedirects;

    public DefaultHttpSource(String userAgent, TransferListener<Object> listener, int connectTimeoutMillis,
                             int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(final Map<String, String> requestProperties) {
        return new HttpDataSource() {
            private HttpURLConnection connection;
            private InputStream stream;
            private Uri uri;
            private long bytesRemaining;

            // The caller's properties are applied first, so the factory's User-Agent and the
            // computed Range override any given in the map.
            private HttpURLConnection makeConnection(URL url, String range) throws IOException {
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setConnectTimeout(connectTimeoutMillis);
                c.setReadTimeout(readTimeoutMillis);
                c.setInstanceFollowRedirects(true);
                for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                    c.setRequestProperty(property.getKey(), property.getValue());
                }
                c.setRequestProperty("User-Agent", userAgent);
                if (range != null) {
                    c.setRequestProperty("Range", range);
                }
                return c;
            }

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                uri = dataSpec.uri;
                try {
                    String range = null;
                    // Position 100 with length 50 gives "bytes=100-149"; position 100 with unknown
                    // length gives "bytes=100-"; position 0 with unknown length sends no Range.
                    if (dataSpec.position != 0 || dataSpec.length != -1) {
                        range = "bytes=" + dataSpec.position + "-";
                        if (dataSpec.length != -1) {
                            range += dataSpec.position + dataSpec.length - 1;
                        }
                    }
                    URL url = new URL(dataSpec.uri.toString());
                    connection = makeConnection(url, range);
                    int code = connection.getResponseCode();
                    // Only one extra hop is taken; a second 3xx fails the 2xx check below. The
                    // Location is resolved against the first URL, so relative values work.
                    if (allowCrossProtocolRedirects && code >= 300 && code <= 308) {
                        String location = connection.getHeaderField("Location");
                        if (location != null) {
                            connection.disconnect();
                            connection = makeConnection(new URL(url, location), range);
                            code = connection.getResponseCode();
                        }
                    }
                    if (code < 200 || code > 299) {
                        connection.disconnect();
                        throw new InvalidResponseCodeException(code, dataSpec);
                    }
                    stream = connection.getInputStream();
                    long contentLength = connection.getContentLengthLong();
                    // A 200 for a nonzero position means the server sent the whole body, not a 206
                    // partial body, so the prefix is skipped by hand.
                    if (code == 200 && dataSpec.position != 0) {
                        long toSkip = dataSpec.position;
                        while (toSkip > 0) {
                            long skipped = stream.skip(toSkip);
                            // skip can return 0 without reaching the end; reading one byte tells a
                            // real end of stream from a stall.
                            if (skipped <= 0) {
                                if (stream.read() == -1) {
                                    throw new EOFException();
                                }
                                skipped = 1;
                            }
                            toSkip -= skipped;
                        }
                        // The Content-Length of a full 200 body includes the skipped prefix, so it
                        // is reduced to what is left.
                        if (contentLength != -1) {
                            contentLength -= dataSpec.position;
                        }
                    }
                    // The requested length wins; otherwise the content length is used, and -1
                    // (unknown) lets read continue until the stream ends.
                    bytesRemaining = dataSpec.length != -1 ? dataSpec.length : contentLength;
                } catch (InvalidResponseCodeException e) {
                    throw e;
                } catch (IOException e) {
                    throw new HttpDataSourceException(e, dataSpec);
                }
                if (listener != null) {
                    listener.onTransferStart(this, dataSpec);
                }
                return bytesRemaining;
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                // A spent budget ends input at once with -1 without touching the stream.
                if (bytesRemaining == 0) {
                    return -1;
                }
                // With a known budget the read is capped: 10 bytes left and a readLength of 4096
                // asks for at most 10.
                int toRead = bytesRemaining == -1 ? readLength : (int) Math.min(bytesRemaining, readLength);
                int read = stream.read(buffer, offset, toRead);
                // A -1 from the stream is passed through; only positive counts reduce the budget
                // and reach the listener.
                if (read > 0) {
                    if (bytesRemaining != -1) {
                        bytesRemaining -= read;
                    }
                    if (listener != null) {
                        listener.onBytesTransferred(this, read);
                    }
                }
                return read;
            }

            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public void close() throws IOException {
                // The listener hears the end whenever a connection object exists, including one
                // left by an open that then threw.
                if (connection != null) {
                    if (stream != null) {
                        stream.close();
                    }
                    connection.disconnect();
                    if (listener != null) {
                        listener.onTransferEnd(this);
                    }
                }
                // Cleared so that a second close does nothing.
                connection = null;
                stream = null;
            }
        };
    }
}
