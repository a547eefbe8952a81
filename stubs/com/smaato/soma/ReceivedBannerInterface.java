// Stand-in for the legacy Smaato SOMA SDK (not served): the answer to a banner request.
package com.smaato.soma;

public interface ReceivedBannerInterface {
    BannerStatus getStatus();
}
