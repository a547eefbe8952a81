/*
 * Measures the player's network transfers and keeps one bitrate estimate for all of them. Data
 * sources call onTransferStart, then onBytesTransferred for each chunk, then onTransferEnd. Each
 * end folds the bytes and time since the window began into running totals and posts the sample and
 * the new estimate to the listener's handler. All methods are synchronized, so sources on
 * different threads share the counters.
 */
package com.quadeno.zalo.zmediaplayer.upstream;

import android.os.Handler;
import android.os.SystemClock;

import com.quadeno.android.exoplayer2.upstream.DataSpec;
import com.quadeno.android.exoplayer2.upstream.TransferListener;

/**
 * Measures each transfer of the player's data sources and keeps a bitrate estimate (a running
 * average weighted by bytes). Each finished transfer is reported to the listener on its handler.
 */
public final class BandwidthMeter implements com.quadeno.android.exoplayer2.upstream.BandwidthMeter, TransferListener<Object> {

    private final Handler eventHandler;
    private final com.quadeno.android.exoplayer2.upstream.BandwidthMeter.EventListener eventListener;
    private long transferStartMs;
    private long transferBytes;
    private long totalBytes;
    private long totalElapsedMs;
    /**
     * Stays -1 until the first onTransferEnd; getBitrateEstimate returns it unchanged.
     */
    private long bitrateEstimate = -1;
    /**
     * Number of open transfers; overlapping transfers share one measuring window instead of timing
     * each one.
     */
    private int streamCount;

    private BandwidthMeter(Handler eventHandler, com.quadeno.android.exoplayer2.upstream.BandwidthMeter.EventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
        // Only the first of several concurrent transfers starts the window; later ones add their
        // bytes to the same count.
        if (streamCount++ == 0) {
            transferStartMs = SystemClock.elapsedRealtime();
            transferBytes = 0;
        }
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        transferBytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        // A source closed after a failed open ends a transfer that never started.
        if (streamCount > 0) streamCount--;
        final long nowMs = SystemClock.elapsedRealtime();
        // Narrowed to int because onBandwidthSample takes the elapsed time as an int.
        final int elapsedMs = (int) (nowMs - transferStartMs);
        final long bytes = transferBytes;
        totalBytes += bytes;
        // Clamped to at least 1 ms so the division below never divides by zero when a transfer
        // ends in the same millisecond it started.
        totalElapsedMs += Math.max(elapsedMs, 1);
        // Bits per second over all transfers so far: for example, 500,000 bytes in 2,000 ms gives
        // 500000 * 8000 / 2000 = 2,000,000.
        bitrateEstimate = totalBytes * 8000 / totalElapsedMs;
        // Restarting the window here means a transfer that is still open later reports only the
        // bytes read after this point.
        transferStartMs = nowMs;
        transferBytes = 0;
        // Copied while the lock is held, so the posted runnable reports this sample even if
        // another transfer ends before it runs.
        final long bitrate = bitrateEstimate;
        if (eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onBandwidthSample(elapsedMs, bytes, bitrate);
                    eventListener.onBitrateEstimate(bitrate);
                }
            });
        }
    }

    /**
     * Setting the listener is optional; without setEventListener the meter still estimates but
     * posts no events.
     */
    public static final class Builder {
        private Handler eventHandler;
        private com.quadeno.android.exoplayer2.upstream.BandwidthMeter.EventListener eventListener;

        public Builder setEventListener(Handler eventHandler,
                                        com.quadeno.android.exoplayer2.upstream.BandwidthMeter.EventListener eventListener) {
            this.eventHandler = eventHandler;
            this.eventListener = eventListener;
            return this;
        }

        public BandwidthMeter build() {
            return new BandwidthMeter(eventHandler, eventListener);
        }
    }
}
