/*
 * Supplies the ad overlay for AbstractAdsView: it inflates layout_ads_view into itself and fills
 * the countdown, skip and time-left TextViews with fixed Vietnamese text built around the second
 * counts it is given.
 */
package com.quadeno.zalo.zmediaplayer.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdViewsImpl extends AbstractAdsView {

    public AdViewsImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RelativeLayout getAdView() {
        // Inflating with this as the root attaches the layout's children to this view and returns
        // the root, so the result is this view itself rather than a new detached tree.
        RelativeLayout view = (RelativeLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_ads_view, this);
        return view;
    }

    @Override
    public void updateCountdown(View skipButton, TextView countDownTextView, int countdown) {
        // Either view may be null and each is touched only when present; the skip view stays
        // hidden while the countdown runs.
        if (skipButton != null) {
            skipButton.setVisibility(GONE);

        }
        if (countDownTextView != null) {
            countDownTextView.setVisibility(View.VISIBLE);
            countDownTextView.setText("Xin chờ " + countdown + " giây");
        }
    }

    @Override
    public void showSkipButton(View skipButton, TextView countDownTextView) {

        countDownTextView.setText("Bỏ qua quảng cáo.");
    }

    @Override
    public void updateTimeLeft(TextView timeLeftTextView, int timeLeft, int totalTime) {
        timeLeftTextView.setText("Quảng cáo sẽ tắt sau " + timeLeft + " giây");
    }

    @Override
    public void onSoundOff() {

    }

    @Override
    public void onSoundOn() {

    }

    @Override
    public String getStringSoundOff() {
        return "Tắt âm thanh";
    }

    @Override
    public String getStringSoundOn() {
        return "Mở âm thanh";
    }
}
