// Stand-in for the legacy Smaato SOMA SDK (not served): the status of a received banner.
package com.smaato.soma;

public enum BannerStatus {
    SUCCESS, ERROR
}
