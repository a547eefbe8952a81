package com.quadeno.zalo.zmediaplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.CheckedTextView;

import com.quadeno.android.exoplayer2.source.TrackGroupArray;
import com.quadeno.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.quadeno.android.exoplayer2.trackselection.d;

/**
 * Listener for the track selection dialog.
 */
public final class TrackOverrideListener implements DialogInterface.OnClickListener, View.OnClickListener {

    private final DefaultTrackSelector trackSelector;
    private final d.a_2 listener;
    private AlertDialog dialog;

    // Per-dialog state.
    private CheckedTextView[][] checkedViews;
    private CheckedTextView defaultCheckedView;

    // Per-dialog choice state.

    private int rendererIndex;
    private TrackGroupArray trackGroups;
    private boolean allowAllTracks;
    private DefaultTrackSelector.SelectionOverride selectionOverride;

    public TrackOverrideListener(DefaultTrackSelector trackSelector, d.a_2 listener) {
        this.trackSelector = trackSelector;
        this.listener = listener;
    }

    /**
     * Exactly one state is shown: either the default view or the individual tracks of the
     * overridden group.
     */
    private void updateCheckedState() {
        if (selectionOverride == null) {
            // No override: only the default view is checked.
            if (defaultCheckedView != null) {
                defaultCheckedView.setChecked(true);
            }
        } else {
            int checkedTrackNumber = 0;
            for (int i = 0; i < checkedViews[selectionOverride.a].length; i++) {
                if (selectionOverride.a(i)) {
                    checkedTrackNumber++;
                }
            }
            // Example: a 3-track group with tracks {0,1,2} overridden shows the default view, not
            // three checked tracks.
            if (checkedTrackNumber == 0 || checkedTrackNumber == checkedViews[selectionOverride.a].length) {
                // AUTO is selected only if no tracks are checked or all tracks are checked.
                if (defaultCheckedView != null) {
                    defaultCheckedView.setChecked(true);
                }
                for (int i = 0; i < checkedViews[selectionOverride.a].length; i++) {
                    checkedViews[selectionOverride.a][i].setChecked(false);
                }
            } else {
                if (defaultCheckedView != null) {
                    defaultCheckedView.setChecked(false);
                }
                for (int i = 0; i < checkedViews[selectionOverride.a].length; i++) {
                    boolean trackIsChecked = selectionOverride.a(i);
                    checkedViews[selectionOverride.a][i].setChecked(trackIsChecked);
                }
            }
        }
    }

    // DialogInterface.OnClickListener

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dialog button path. Both allowAllTracks and the override, or its absence, are applied
        // for rendererIndex in one rebuilt parameter set.
        DefaultTrackSelector.c_2 builder = trackSelector.b();

        if (allowAllTracks) {
            builder.a(rendererIndex, true);
        } else {
            builder.a(rendererIndex, false);
        }

        if (selectionOverride != null) {
            builder.a(rendererIndex, trackGroups, selectionOverride);
        } else {
            builder.a(rendererIndex);
        }

        trackSelector.a(builder.a());
    }

    // View.OnClickListener

    @Override
    public void onClick(View view) {
        // Each view's tag must be a Pair of group index and track index. A track index of -1 means
        // the group's default option.
        allowAllTracks = false;
        Pair<Integer, Integer> tag = (Pair<Integer, Integer>) view.getTag();
        int groupIndex = tag.first;
        int trackIndex = tag.second;
        // Override options based on selection.
        if (trackIndex != -1) {
            // A specific track in the group was selected.
            selectionOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, trackIndex);
        } else {
            // The default option for the group was selected.
            int[] tracks = new int[checkedViews[groupIndex].length];
            // The default option selects every track in the group. For 3 views this gives {0,1,2},
            // which updateCheckedState shows as the default.
            for (int i = 0; i < tracks.length; i++) {
                tracks[i] = i;
            }
            selectionOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, tracks);
        }

        DefaultTrackSelector.c_2 builder = trackSelector.b();
        builder.a(rendererIndex, trackGroups, selectionOverride);
        trackSelector.a(builder.a());
        updateCheckedState();
        // The dialog is dismissed only after the selection is applied and the views are updated.
        dialog.dismiss();
    }

}
