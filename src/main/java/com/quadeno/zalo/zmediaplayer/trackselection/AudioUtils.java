/*
 * Keeps one process-wide audio session id, which is 0 until setSessionId is called. Also holds a
 * factory that picks a single track from a group by comparing bitrates with the bandwidth meter's
 * estimate.
 */
package com.quadeno.zalo.zmediaplayer.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.quadeno.android.exoplayer2.trackselection.TrackSelection;
import com.quadeno.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Track selection by bandwidth, and the audio session the player renders into.
 */
public final class AudioUtils {

    private static int audioSessionId;

    private AudioUtils() {
    }

    public static void setSessionId(int sessionId) {
        audioSessionId = sessionId;
    }

    public static int getSessionId() {
        return audioSessionId;
    }

    /**
     * Creates selections that start on the highest-bitrate track the bandwidth estimate allows
     * (the lowest one while there is no estimate, unless preferHighest is set).
     */
    public static final class AdaptiveTrackSelectionFactory implements TrackSelection.Factory {

        private final BandwidthMeter bandwidthMeter;
        private final boolean preferHighest;

        public AdaptiveTrackSelectionFactory(BandwidthMeter bandwidthMeter, boolean preferHighest) {
            this.bandwidthMeter = bandwidthMeter;
            this.preferHighest = preferHighest;
        }

        @Override
        public TrackSelection createTrackSelection(final TrackGroup group, final int... tracks) {
            // Without a meter the estimate is -1, which takes the no-estimate branch below.
            long estimate = bandwidthMeter == null ? -1 : bandwidthMeter.getBitrateEstimate();
            int selected = tracks.length > 0 ? tracks[0] : 0;
            int best = -1;
            for (int track : tracks) {
                int bitrate = group.getFormat(track).bitrate;
                // With an estimate, a track fits when its bitrate is unknown or at most the
                // estimate. With a negative estimate, every track fits only when preferHighest is
                // set, and otherwise none does.
                boolean fits = estimate < 0 ? preferHighest : (bitrate == Format.NO_VALUE || bitrate <= estimate);
                // The >= keeps the highest fitting bitrate, and later tracks win ties. Bitrates
                // 800000, 1500000 and 3000000 against an estimate of 2000000 pick the 1500000
                // track. When none fits, the first listed track stays, and with no tracks, track 0
                // of the group is used.
                if (fits && bitrate >= best) {
                    best = bitrate;
                    selected = track;
                }
            }
            return new com.quadeno.android.exoplayer2.trackselection.FixedTrackSelection(group, selected);
        }
    }
}
