// Stand-in for the legacy Smaato SOMA SDK (not served): the publisher and ad space a request is for.
package com.smaato.soma;

public class AdSettings {
    private long publisherId = -1;
    private long adspaceId = -1;
    private AdDimension adDimension = AdDimension.DEFAULT;

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        this.adspaceId = adspaceId;
    }

    public void setAdDimension(AdDimension adDimension) {
        this.adDimension = adDimension;
    }

    public long getPublisherId() {
        return publisherId;
    }

    public long getAdspaceId() {
        return adspaceId;
    }
}
