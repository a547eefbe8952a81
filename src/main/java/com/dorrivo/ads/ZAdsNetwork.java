/*
 * Shows one partner native ad full screen. A caller stores the ad in a static slot with
 * handleFacebook or handleCriteo and then starts this activity, whose onCreate reads the slot and
 * builds the whole layout in code. Each handler clears the other slot, so only one ad is held at a
 * time. onDestroy empties both slots once the activity is really finishing. With no usable ad, the
 * activity finishes at once.
 */
package com.dorrivo.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.criteo.view.CriteoNativeAd;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen activity that shows a partner's native interstitial (Audience Network or Criteo): the ad is
 * handed over (handleFacebook / handleCriteo) just before the activity starts, and shown with a close button.
 */
public class ZAdsNetwork extends Activity {
    /**
     * Static because the ad is set before the activity exists and is only read later, in onCreate.
     */
    private static NativeAd sFacebookAd = null;
    private static CriteoNativeAd sCriteoAd = null;

    public static void handleFacebook(NativeAd ad) {
        sFacebookAd = ad;
        // Clearing the other slot means the latest handler call decides which ad onCreate shows.
        sCriteoAd = null;
    }

    public static void handleCriteo(CriteoNativeAd ad) {
        sCriteoAd = ad;
        sFacebookAd = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        root.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        NativeAd facebookAd = sFacebookAd;
        // A loaded Audience Network ad is tried first and gets a title, a body and a
        // call-to-action button; an ad that is not loaded falls through to the Criteo slot.
        if (facebookAd != null && facebookAd.isAdLoaded()) {
            TextView title = text(facebookAd.getAdvertiserName(), 20);
            TextView body = text(facebookAd.getAdBodyText(), 14);
            Button cta = new Button(this);
            cta.setText(facebookAd.getAdCallToAction());
            content.addView(title);
            content.addView(body);
            content.addView(cta);
            List<View> clickable = new ArrayList<>();
            clickable.add(cta);
            // Only the button is in the clickable list, so taps on the title or body are not
            // registered with the ad.
            facebookAd.registerViewForInteraction(content, new com.facebook.ads.MediaView(this), clickable);
        } else if (sCriteoAd != null) {
            // The Criteo ad is itself a view, so it is added directly and fills the column.
            content.addView(sCriteoAd, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            // Nothing to show, so the activity closes before any content view is set.
            finish();
            return;
        }
        Button close = new Button(this);
        close.setText("\u2715");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Added after content in the FrameLayout, so the close button is drawn over the ad at the
        // top end corner.
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Slots are cleared only on a real finish; a destroy for a configuration change recreates
        // the activity, and its onCreate must still find the ad.
        if (isFinishing()) {
            sFacebookAd = null;
            sCriteoAd = null;
        }
    }

    /**
     * Builds white, centred text at the given size in sp, used for the Facebook title (20) and
     * body (14).
     */
    private TextView text(String s, int sp) {
        TextView view = new TextView(this);
        view.setText(s);
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
