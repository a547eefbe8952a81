// Stand-in for the legacy Smaato SOMA SDK (not served): what fetched a banner.
package com.smaato.soma;

public interface AdDownloaderInterface {
}
