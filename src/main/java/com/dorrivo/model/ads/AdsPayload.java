/*
 * Serializes an ad configuration together with a RenderGroup into a JSON object under the keys
 * adsInfo and adsRender; only the serializing direction is offered.
 */
package com.dorrivo.model.ads;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.model.render.RenderGroup;

import org.json.JSONObject;

public final class AdsPayload {
    private static final String tag = "c";

    public AdsConfig adsInfo = null;
    public RenderGroup adsRender = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public AdsPayload() {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////


    public JSONObject serialize() {
        // Null only if creating the JSONObject itself throws; otherwise a possibly partial object
        // is returned.
        JSONObject result = null;

        try {
            result = new JSONObject();

            try {
                // Separate try blocks keep one part's failure from dropping the other key, and a
                // null field is simply omitted.
                if (adsInfo != null)
                    result.put("adsInfo", adsInfo.serialize());
            } catch (Exception e) {
                Dorrivo.e(tag, "serialize", e);
            }

            try {
                if (adsRender != null)
                    result.put("adsRender", adsRender.serialize());
            } catch (Exception e) {
                Dorrivo.e(tag, "serialize", e);
            }

        } catch (Exception e) {
            Dorrivo.e(tag, "serialize", e);
        }

        return result;
    }
}
