/*
 * Decides when the player keeps fetching media and when enough is buffered to start playback.
 * shouldContinueLoading asks getBufferState whether the buffered duration is below, between or
 * above the min and max limits, and checks the allocator against the byte target set in
 * onTracksSelected. setMediaDuration can widen those limits by a percentage of the duration; that
 * state is static, so it is shared by all instances and cleared by any instance's resetState.
 */
package com.quadeno.zalo.zmediaplayer.player;

import com.quadeno.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.quadeno.android.exoplayer2.upstream.DefaultAllocator;
import com.quadeno.android.exoplayer2.util.Util;
import com.quadeno.android.exoplayer2.Renderer;
import com.quadeno.zalo.zmediaplayer.eventlog.PlaybackTracking;

public class BufferLoadControl implements LoadControl {

    String tag = "MediaLoadControl" ;

    private static long bufferByPercent = -1; // buffer by % total duration
    private static long mediaDuration = -1;

    private static int bufferPercent;
    private String name = "LoadControl";
    private long createdAt;
    private final DefaultAllocator allocator;

    private long minBufferUs;
    private long maxBufferUs;
    private final long bufferForPlaybackUs;
    private final long bufferForRebufferUs;
    private int targetBufferSize;
    private int minTargetBufferSize;
    private boolean loading;

    /**
     * The int limits arrive in milliseconds and, like the two playback thresholds, are scaled by
     * 1000 into microseconds; minLoadBufferSize is a byte floor for the allocator target.
     */
    public BufferLoadControl(DefaultAllocator allocator, int minBufferUs, int maxBufferUs, long bufferForPlaybackMs, long bufferForRebufferMs, int minLoadBufferSize) {
        this.createdAt = System.currentTimeMillis();
        this.allocator = allocator;
        this.minBufferUs = minBufferUs * 1000L;
        this.maxBufferUs = maxBufferUs * 1000L;
        this.bufferForPlaybackUs = bufferForPlaybackMs * 1000;
        this.bufferForRebufferUs = bufferForRebufferMs * 1000;
        this.minTargetBufferSize = minLoadBufferSize;

    }

    public BufferLoadControl() {
        this(new DefaultAllocator(true, 65536));
    }

    public BufferLoadControl(AudioFocusController dataSource) {
        this(new DefaultAllocator(true, 65536),
                dataSource.getMinBufferMs(), dataSource.getMaxBufferMs(),
                2500L,
                5000L,
                dataSource.getMinLoadBufferSize());
    }

    public BufferLoadControl(int bufferPercent) {
        this(new DefaultAllocator(true, 65536),
                15000, 30000,
                2500L,
                5000L,
                0);
        this.bufferPercent = bufferPercent;
    }

    public BufferLoadControl(DefaultAllocator allocator) {
        this(allocator,
                15000,
                30000,
                2500L,
                5000L,
                0);
    }

    @Override
    public void onPrepared() {
        resetState(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, com.quadeno.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        // Sums the default buffer size for each renderer's track type, counting only renderers
        // that received a selection, then raises the sum to minTargetBufferSize if it is smaller.
        targetBufferSize = 0;
        for (int i = 0; i < renderers.length; i++) {
            if (trackSelections.get(i) != null) {
                targetBufferSize += Util.getDefaultBufferSize(renderers[i].getTrackType());
            }
        }

        if(targetBufferSize < minTargetBufferSize){
            targetBufferSize = minTargetBufferSize;
        }

        PlaybackTracking.getInstance().trackInt(12297, targetBufferSize);

        allocator.setTargetBufferSize(targetBufferSize);
    }

    @Override
    public void onStopped() {
        resetState(true);
    }

    @Override
    public void onReleased() {
        resetState(true);
    }

    @Override
    public long getBackBufferDurationUs() {
        return 0;
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return false;
    }

    @Override
    public com.quadeno.android.exoplayer2.upstream.Allocator getAllocator(){
        return allocator;
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed) {
        int bufferuState = getBufferState(bufferedDurationUs);
        boolean targetBufferReached = allocator.getTotalBytesAllocated() >= targetBufferSize;

        // 0: no load
        // 1: load keep
        // 2: new load

        loading = bufferuState == 2 || bufferuState == 1 && loading && !targetBufferReached;
        return loading;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering) {
        // With the 2500 and 5000 ms defaults, a first start needs 2.5 s buffered and a restart
        // after a stall needs 5 s; a threshold of zero or less starts at once.
        long minBufferDurationUs = rebuffering ? bufferForRebufferUs : bufferForPlaybackUs ;
        return minBufferDurationUs <= 0 || bufferedDurationUs >= minBufferDurationUs;
    }

    private int getBufferState(long bufferedDurationUs) {

        int state = 1;

        if (bufferByPercent != -1) {

            long minBufferDurationUs = minBufferUs ;
            long maxBufferDurationUs = maxBufferUs ;

            // Example with 15 s and 30 s limits: a percentage value of 20,000,000 µs lies between
            // them and becomes the minimum. 200,000,000 µs exceeds the maximum and replaces it,
            // capped at 180,000,000 µs (180 s). A value at or below the minimum changes nothing.
            if(bufferByPercent > minBufferUs && bufferByPercent <= maxBufferUs){
                minBufferDurationUs = bufferByPercent;
            }else if(bufferByPercent > maxBufferUs){
                maxBufferDurationUs = bufferByPercent > 180000000L ? 180000000L : bufferByPercent;
            }

            if(bufferedDurationUs > maxBufferDurationUs){
                state = 0;
            }else if (bufferedDurationUs < minBufferDurationUs) {
                state = 2;
            }

        }else{

            if(bufferedDurationUs > maxBufferUs){
                state = 0;
            }else if (bufferedDurationUs < minBufferUs) {
                state = 2;
            }

        }

        return state ;
    }

    private void resetState(boolean resetAllocator) {
        targetBufferSize = 0;
        bufferPercent = 0;
        bufferByPercent = -1;
        mediaDuration = -1;
        loading = false;
        // Only stop and release reset the allocator; onPrepared leaves its memory in place.
        if (resetAllocator) {
            allocator.reset();
        }
    }

    public static void setMediaDuration(long duration) {

        // Non-positive or repeated durations are ignored, so the percentage is derived once per
        // distinct duration.
        if(duration <= 0 || duration == mediaDuration){
            return ;
        }

        mediaDuration = duration;

        if(bufferPercent != 0){
            // Against microsecond limits this is bufferPercent percent of a millisecond duration:
            // 60,000 ms at 20 gives 12,000,000 µs (12 s).
            bufferByPercent = duration * 10 * bufferPercent;
            com.quadeno.android.exoplayer2.util.i.a("MediaLoadControl", new Object[]{"setBufferByPercentDuration bufferByPercent: " + bufferByPercent + " duration: " + duration});
        }

    }
}
