package com.quadeno.zalo.zmediaplayer.player;

/**
 * The buffer settings PlayerConfig hands to BufferLoadControl: either a preset level (a buffer of
 * that many percent of the media's duration), or, with preset 0, explicit minimum and maximum
 * buffer durations and a minimum load size.
 */
public class AudioFocusController {

    private final int minBufferMs;
    private final int maxBufferMs;
    private final int minLoadBufferSize;
    private final int presetLevel;

    public AudioFocusController(int minBufferMs, int maxBufferMs, int minLoadBufferSize) {
        this(minBufferMs, maxBufferMs, minLoadBufferSize, 0);
    }

    public AudioFocusController(int presetLevel) {
        this(15000, 30000, 0, presetLevel);
    }

    private AudioFocusController(int minBufferMs, int maxBufferMs, int minLoadBufferSize, int presetLevel) {
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.minLoadBufferSize = minLoadBufferSize;
        this.presetLevel = presetLevel;
    }

    public int getMinBufferMs() {
        return minBufferMs;
    }

    public int getMaxBufferMs() {
        return maxBufferMs;
    }

    public int getMinLoadBufferSize() {
        return minLoadBufferSize;
    }

    public int getPresetLevel() {
        return presetLevel;
    }
}
