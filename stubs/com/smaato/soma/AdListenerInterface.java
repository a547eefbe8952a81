// Stand-in for the legacy Smaato SOMA SDK (not served): hears the answer to a banner request.
package com.smaato.soma;

public interface AdListenerInterface {
    void onReceiveAd(AdDownloaderInterface adDownloader, ReceivedBannerInterface banner);
}
