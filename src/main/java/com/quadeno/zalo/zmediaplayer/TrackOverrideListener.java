/*
 * Turns taps in a track selection dialog into DefaultTrackSelector parameters for one renderer.
 * Tapping a track view builds a SelectionOverride from the view's group and track tag, applies it
 * at once, refreshes the checked states and dismisses the dialog. The dialog button path applies
 * the renderer-disabled flag plus the current override, or clears overrides. Both paths build on
 * the selector's current parameters, so settings of other renderers are kept.
 */
package com.quadeno.zalo.zmediaplayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.CheckedTextView;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.quadeno.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.quadeno.android.exoplayer2.trackselection.TrackSelection;

/**
 * Listener for the track selection dialog.
 */
public final class TrackOverrideListener implements DialogInterface.OnClickListener, View.OnClickListener {

    private final DefaultTrackSelector trackSelector;
    private final TrackSelection.Factory listener;
    private AlertDialog dialog;

    // Per-dialog state.
    private CheckedTextView[][] checkedViews;
    /**
     * Checked whenever there is no override or the override covers none or all tracks of its
     * group.
     */
    private CheckedTextView defaultCheckedView;

    // Per-dialog choice state.

    private int rendererIndex;
    private TrackGroupArray trackGroups;
    /**
     * Passed as the renderer-disabled flag when the dialog button is pressed; a tap on a track
     * view resets it to false.
     */
    private boolean allowAllTracks;
    /**
     * Null means no override is chosen for the renderer.
     */
    private DefaultTrackSelector.SelectionOverride selectionOverride;

    public TrackOverrideListener(DefaultTrackSelector trackSelector, TrackSelection.Factory listener) {
        this.trackSelector = trackSelector;
        this.listener = listener;
    }

    /**
     * Example with three tracks: override {1} unchecks the default and checks only view 1, while
     * override {0, 1, 2} matches the length, so the default is checked and all three views are
     * cleared. checkedViews must have a row for the override's group.
     */
    private void updateCheckedState() {
        if (selectionOverride == null) {
            // No override: only the default view is checked.
            if (defaultCheckedView != null) {
                defaultCheckedView.setChecked(true);
            }
        } else {
            int checkedTrackNumber = 0;
            for (int i = 0; i < checkedViews[selectionOverride.groupIndex].length; i++) {
                if (selectionOverride.containsTrack(i)) {
                    checkedTrackNumber++;
                }
            }
            if (checkedTrackNumber == 0 || checkedTrackNumber == checkedViews[selectionOverride.groupIndex].length) {
                // AUTO is selected only if no tracks are checked or all tracks are checked.
                if (defaultCheckedView != null) {
                    defaultCheckedView.setChecked(true);
                }
                for (int i = 0; i < checkedViews[selectionOverride.groupIndex].length; i++) {
                    checkedViews[selectionOverride.groupIndex][i].setChecked(false);
                }
            } else {
                if (defaultCheckedView != null) {
                    defaultCheckedView.setChecked(false);
                }
                for (int i = 0; i < checkedViews[selectionOverride.groupIndex].length; i++) {
                    boolean trackIsChecked = selectionOverride.containsTrack(i);
                    checkedViews[selectionOverride.groupIndex][i].setChecked(trackIsChecked);
                }
            }
        }
    }

    // DialogInterface.OnClickListener

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The renderer's disabled state follows allowAllTracks; then the override is set for
        // trackGroups, or every override of this renderer is cleared when none is chosen.
        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();

        if (allowAllTracks) {
            builder.setRendererDisabled(rendererIndex, true);
        } else {
            builder.setRendererDisabled(rendererIndex, false);
        }

        if (selectionOverride != null) {
            builder.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
        } else {
            builder.clearSelectionOverrides(rendererIndex);
        }

        trackSelector.setParameters(builder.build());
    }

    // View.OnClickListener

    @Override
    public void onClick(View view) {
        allowAllTracks = false;
        // Each track view must carry a Pair of group and track index as its tag, with -1 as track
        // index for the group's default option.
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
            for (int i = 0; i < tracks.length; i++) {
                tracks[i] = i;
            }
            selectionOverride = new DefaultTrackSelector.SelectionOverride(groupIndex, tracks);
        }

        DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters();
        builder.setSelectionOverride(rendererIndex, trackGroups, selectionOverride);
        trackSelector.setParameters(builder.build());
        updateCheckedState();
        // The choice is already applied before dismissing, so it takes effect without the dialog
        // button.
        dialog.dismiss();
    }

}
