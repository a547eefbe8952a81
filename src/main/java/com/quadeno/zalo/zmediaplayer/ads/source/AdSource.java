package com.quadeno.zalo.zmediaplayer.ads.source;

import com.quadeno.zalo.zmediaplayer.ads.model.AdUnit;

import java.util.ArrayList;
import java.util.List;

/** The ads an ad view plays in turn, and who hears of clicks and of the ads' end. */
public class AdSource {

    public interface AdSourceListener {
        void onClickThrough(String url);

        void onAdFinished();

        void onAllAdsFinished();
    }

    private final List<AdUnit> adUnits = new ArrayList<>();
    public AdSourceListener listener;

    public AdSource(List<AdUnit> adUnits, AdSourceListener listener) {
        if (adUnits != null) {
            this.adUnits.addAll(adUnits);
        }
        this.listener = listener;
    }

    public List<AdUnit> getAdUnits() {
        return adUnits;
    }
}
