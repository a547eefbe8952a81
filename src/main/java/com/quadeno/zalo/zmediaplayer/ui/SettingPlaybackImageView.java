/*
 * Playback controller with the same header, next/previous and group-visibility behaviour as
 * SettingPlaybackControlView. It uses ImageView buttons and loads the setting_playback_image_view
 * layout. Its bindViews does not call the base implementation. Instead it binds the inherited time
 * texts, seek bar, play, live, volume and full-screen controls itself, then adds the inflated
 * layout to this view and starts hidden. Inherited controls report to componentListener, while
 * next and previous report to this class's onClick, which forwards them to navigationListener. The
 * settings button's listener is handed to the HeaderInfoView.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadeno.zalo.zmediaplayer.R;
import com.quadeno.zalo.zmediaplayer.cache.CacheHelper;

public class SettingPlaybackImageView extends SimplePlaybackControlView implements View.OnClickListener{

    //****** VIEWS ****************************************************************


    public HeaderInfoView headerView;
    public ImageView nextButton;
    public ImageView previousButton;
    public View centerGroup;
    public View bottomGroup;

    //****** PARAMS ****************************************************************
    private CacheHelper[] settingItems;



    public CacheHelper[] getSettingItems() {
        return settingItems;
    }



    @Override
    public void onClick(View view) {
        if (this.navigationListener != null) {

            // Taps from any other view are ignored here.
            if (view == this.nextButton) {
                this.navigationListener.onNext();
            } else if (view == this.previousButton) {
                this.navigationListener.onPrevious();
            }
        }
    }

    //****** INIT FUNC ****************************************************************

    public SettingPlaybackImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingPlaybackImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Applied after the super constructor, so it replaces any mode set during that
        // construction.
        this.timeMode = TimeDisplayMode.NORMAL;
    }

    @Override
    protected void inflateController(Context context) {
        // Inflated with no parent; bindViews attaches it later through addView.
        controllerView = LayoutInflater.from(context).inflate(R.layout.setting_playback_image_view, null, false);
    }

    @Override
    protected void bindViews(Context context) {
        // Binds all controls itself instead of calling the base implementation
        timeView = (TextView)controllerView.findViewById(R.id.time);
        currentTimeView = (TextView)controllerView.findViewById(R.id.time_current);
        seekBar = (SeekBar)controllerView.findViewById(R.id.mediacontroller_progress);
        seekBar.setOnSeekBarChangeListener(componentListener);
        // A max of 1000 matches the 0..1000 scale used by percentToTime and timeToPercent.
        seekBar.setMax(1000);
        playButton = controllerView.findViewById(R.id.play);
        playButton.setOnClickListener(componentListener);
        // The live button is bound but gets no click listener here.
        liveButton = controllerView.findViewById(R.id.button_live);
        volumeButton = (TextView)controllerView.findViewById(R.id.player_volume);
        volumeButton.setOnClickListener(componentListener);
        fullScreenButton = (TextView)controllerView.findViewById(R.id.full_screen);
        fullScreenButton.setOnClickListener(componentListener);

        headerView = (HeaderInfoView) controllerView.findViewById(R.id.header_info);
        nextButton = (ImageView) controllerView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        previousButton = (ImageView) controllerView.findViewById(R.id.previous);
        previousButton.setOnClickListener(this);
        centerGroup = controllerView.findViewById(R.id.group_controller_center);
        bottomGroup = controllerView.findViewById(R.id.group_controller_bottom);

        // This attaches the inflated layout; without it nothing from the layout would appear.
        addView(controllerView);
        // Starts GONE, so isShowing stays false until show3 or showImmediately is called.
        this.setVisibility(GONE);
    }

    //****** SET VIEWS ****************************************************************

    public void setEnableHeaderOnly(boolean enable) {
        try {
            // true leaves only the header showing; false shows both groups again. Errors such as
            // unbound groups are printed and ignored.
            centerGroup.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
            bottomGroup.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnableGroupControllerCenter(boolean enable) {
        try {
            // true shows the group, the reverse of setEnableHeaderOnly.
            centerGroup.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEnableGroupControllerBottom(boolean enable) {
        try {
            bottomGroup.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSettingsListener(SettingPlaybackControlView.SettingsListener listener) {
        // No null check here, so bindViews must have bound headerView first.
        headerView.setSettingsListener(listener);
    }

    public void setHeaderInfoName(String name) {
        headerView.setHeaderInfoName(name);
    }

    public void setSettingButtonVisibility(int visibility){
        if (headerView != null) {
            headerView.setSettingButtonVisibility(visibility);
        }
    }

    public void setNextButtonVisility(int visibility){
        if (nextButton != null) {
            nextButton.setVisibility(visibility);
        }
    }

    public void setPreviousButtonVisility(int visibility){
        if (previousButton != null) {
            previousButton.setVisibility(visibility);
        }
    }

    /**
     * Returns null when the header was not bound.
     */
    public TextView getTitleView(){
        if (headerView != null) {
            return headerView.getTitleView();
        }

        return null;
    }

    public HeaderInfoView getHeaderView(){
        return headerView;
    }


}
