/*
 * Reuses all of the controller's behaviour with a different layout. inflateController runs from
 * the superclass constructor, so the image-view layout must contain every view id that bindViews
 * looks up. timeMode is then set to REVERSE, matching the inherited default.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.quadeno.zalo.zmediaplayer.R;

public class SimplePlaybackImageView extends SimplePlaybackControlView {

    public SimplePlaybackImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePlaybackImageView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        timeMode = TimeDisplayMode.REVERSE;
    }

    @Override
    protected void inflateController(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        controllerView = inflater.inflate(R.layout.simple_playback_image_view, null, false);
    }

}
