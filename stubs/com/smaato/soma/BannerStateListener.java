// Stand-in for the legacy Smaato SOMA SDK (not served): landing page events of a banner.
package com.smaato.soma;

public interface BannerStateListener {
    void onWillOpenLandingPage(BaseView bannerView);

    void onWillCloseLandingPage(BaseView bannerView);
}
