/*
 * Playback controller with a header bar, next and previous buttons, and centre and bottom control
 * groups, built on SimplePlaybackControlView. It overrides the inflate and bind hooks to load its
 * own layout and bind its extra views after the inherited ones. Taps on next and previous go to
 * the inherited navigationListener. Taps on the header's settings button go to a SettingsListener,
 * which is handed straight to the HeaderInfoView. The visibility setters switch groups between
 * VISIBLE and INVISIBLE, so hidden groups still keep their layout space.
 */
package com.quadeno.zalo.zmediaplayer.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quadeno.zalo.zmediaplayer.R;
import com.quadeno.zalo.zmediaplayer.cache.CacheHelper;

public class SettingPlaybackControlView extends SimplePlaybackControlView implements View.OnClickListener{

    //****** VIEWS ****************************************************************


    public HeaderInfoView headerView;
    public MediaButtonView nextButton;
    public MediaButtonView previousButton;
    public View centerGroup;
    public View bottomGroup;

    //****** PARAMS ****************************************************************
    private CacheHelper[] settingItems;



    public CacheHelper[] getSettingItems() {
        return settingItems;
    }



    @Override
    public void onClick(View view) {
        // Without a navigation listener, next and previous taps are ignored.
        if (this.navigationListener != null) {

            if (view == this.nextButton) {
                this.navigationListener.onNext();
            } else if (view == this.previousButton) {
                this.navigationListener.onPrevious();
            }
        }
    }

    //****** INIT FUNC ****************************************************************

    public SettingPlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingPlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after the super constructor returns, so it replaces any time mode chosen during that
        // construction.
        this.timeMode = TimeDisplayMode.NORMAL;
    }

    @Override
    protected void inflateController(Context context) {
        // Inflated with no parent, so this method does not attach the view to this controller.
        controllerView = LayoutInflater.from(context).inflate(R.layout.setting_playback_control_view, null, false);
    }


    @Override
    protected void bindViews(Context context) {
        // The base binding runs first. Every ID below must exist in setting_playback_control_view,
        // or the casts and listener calls fail on a null view.
        super.bindViews(context);

        headerView = (HeaderInfoView) controllerView.findViewById(R.id.header_info);
        nextButton = (MediaButtonView) controllerView.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        previousButton = (MediaButtonView) controllerView.findViewById(R.id.previous);
        previousButton.setOnClickListener(this);
        centerGroup = controllerView.findViewById(R.id.group_controller_center);
        bottomGroup = controllerView.findViewById(R.id.group_controller_bottom);
    }

    //****** SET VIEWS ****************************************************************

    public void setEnableHeaderOnly(boolean enable) {
        // true hides the centre and bottom groups and leaves only the header; false shows both.
        // Errors such as unbound groups are printed and then ignored.
        try {
            centerGroup.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
            bottomGroup.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the group, the opposite of setEnableHeaderOnly.
     */
    public void setEnableGroupControllerCenter(boolean enable) {
        try {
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
        // Unlike the visibility setters, this has no null check, so headerView must already be
        // bound.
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
     * Returns null when the header has not been bound.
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

    /**
     * Callback type that HeaderInfoView also uses for its settings button.
     */
    public interface SettingsListener {
        void onSettingsClick();
    }

}
