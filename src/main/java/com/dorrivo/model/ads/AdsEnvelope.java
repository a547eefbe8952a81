/*
 * Plain holder pairing an ad configuration with an AdTemplate, both null until assigned, with no
 * JSON conversion of its own.
 */
package com.dorrivo.model.ads;

import com.dorrivo.model.AdsConfig;
import com.dorrivo.model.render.AdTemplate;

public final class AdsEnvelope {
    private static final String tag = "a";

    public AdsConfig adsInfo = null;
    public AdTemplate adsRender = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public AdsEnvelope() {
    }
}
