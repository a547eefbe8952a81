/*
 * Header bar for the player that inflates the header_view layout into itself, shows a title, and
 * passes taps on its settings button to a SettingsListener. All three constructors end in
 * initView, which inflates the layout, binds the title and button views, and registers this view
 * as the button's click listener. A listener can be set or replaced at any time after
 * construction, because onClick checks for null on each tap.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadeno.android.exoplayer2.util.Util;
import com.quadeno.zalo.zmediaplayer.R;

public class HeaderInfoView extends RelativeLayout implements View.OnClickListener {

    //****** VIEWS ****************************************************************


    protected TextView titleView;
    protected View settingButton;

    //****** LISTENERS ****************************************************************

    protected SettingPlaybackControlView.SettingsListener settingsListener;



    public HeaderInfoView(Context context) {
        this(context, null);
    }

    public HeaderInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setSettingsListener(SettingPlaybackControlView.SettingsListener listener) {
        settingsListener = listener;
    }


    protected void initView(Context context){
        // Because this view is passed as the root, inflate attaches the layout to it and returns
        // that root, so v is this HeaderInfoView itself and the cast holds.
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.header_view, this);
        // Any exception here, such as from a view with no background, is swallowed so that binding
        // below still runs.
        try {
            // Below API 23: dither the background and render it in software
            if (Util.SDK_INT < 23) {
                v.getBackground().setDither(true);
                v.setLayerType(LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e){

        }

        // The children can be found on this view because the inflate above attached them to it.
        titleView = findViewById(R.id.video_name);
        settingButton = findViewById(R.id.player_settings);

        settingButton.setOnClickListener(this);
    }

    public void setHeaderInfoName(String name) {
        titleView.setText(name);
    }



    @Override
    public void onClick(View view) {
        // Only the settings button reaches the listener, and a tap with no listener set does
        // nothing.
        if (settingButton == view && settingsListener != null) {
            settingsListener.onSettingsClick();
        }
    }

    public void setSettingButtonVisibility(int visibility){
        if (settingButton != null) {
            settingButton.setVisibility(visibility);
        }
    }

    public TextView getTitleView() {
        return titleView;
    }
}
