/* Stand-in for ExoPlayer 2 (moved into com.quadeno.android.exoplayer2): only the members the media player calls; no media is decoded. */
package com.quadeno.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import com.quadeno.android.exoplayer2.upstream.DataSource;
import com.quadeno.android.exoplayer2.upstream.DataSpec;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Loads the head of a resource through a DataSource and tells the event listeners about the load. */
public abstract class BaseMediaSource implements MediaSource {
  private final List<Handler> handlers = new ArrayList<>();
  private final List<MediaSourceEventListener> eventListeners = new ArrayList<>();

  @Override
  public synchronized void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
    handlers.add(handler);
    eventListeners.add(eventListener);
  }

  protected interface Dispatch {
    void run(MediaSourceEventListener listener);
  }

  protected synchronized void dispatch(final Dispatch dispatch) {
    for (int k = 0; k < eventListeners.size(); k++) {
      final MediaSourceEventListener listener = eventListeners.get(k);
      handlers.get(k).post(() -> dispatch.run(listener));
    }
  }

  /** Reads up to maxBytes from the start of uri (all of it when maxBytes is -1). */
  protected byte[] load(DataSource.Factory factory, Uri uri, String key, int dataType, long maxBytes) throws IOException {
    final MediaSourceEventListener.MediaLoadData data = new MediaSourceEventListener.MediaLoadData(dataType, null);
    final MediaSource.MediaPeriodId id = MediaSource.MediaPeriodId.DEFAULT;
    final long start = SystemClock.elapsedRealtime();
    dispatch(l -> l.onLoadStarted(0, id, new MediaSourceEventListener.LoadEventInfo(uri.toString(), 0, 0), data));
    DataSource source = factory.createDataSource();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      source.open(new DataSpec(uri, 0, maxBytes, key));
      byte[] buffer = new byte[16384];
      int read;
      while ((read = source.read(buffer, 0, buffer.length)) != -1) {
        out.write(buffer, 0, read);
      }
    } catch (final IOException e) {
      final long bytes = out.size();
      dispatch(l -> l.onLoadError(0, id, new MediaSourceEventListener.LoadEventInfo(uri.toString(), bytes,
          SystemClock.elapsedRealtime() - start), data, e, false));
      throw e;
    } finally {
      source.close();
    }
    final long bytes = out.size();
    dispatch(l -> l.onLoadCompleted(0, id, new MediaSourceEventListener.LoadEventInfo(uri.toString(), bytes,
        SystemClock.elapsedRealtime() - start), data));
    return out.toByteArray();
  }

  /**
   * Releasing does nothing in this stub, while ExoPlayer's base class has the subclass free its
   * resources.
   */
  @Override
  public void releaseSource() {}
}
