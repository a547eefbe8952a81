// Stand-in for the legacy Smaato SOMA SDK (not served): a banner view whose network has no ad here, so every
// load answers ERROR (no fill) on the main thread.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BannerView extends BaseView {
    private final AdSettings adSettings = new AdSettings();
    private AdListenerInterface adListener = null;
    private boolean destroyed = false;

    public BannerView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void addAdListener(AdListenerInterface listener) {
        this.adListener = listener;
    }

    public void setBannerStateListener(BannerStateListener listener) {
    }

    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && !destroyed)
                    adListener.onReceiveAd(new AdDownloaderInterface() {
                    }, new ReceivedBannerInterface() {
                        @Override
                        public BannerStatus getStatus() {
                            return BannerStatus.ERROR;
                        }
                    });
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
    }
}
