/*
 * Converts an ad's configuration and render description to and from a JSON object under the keys
 * adsInfo and adsRender, handing each part to its own type's deserialize and serialize. Errors are
 * logged under a short tag instead of thrown, so callers get null or a partial object rather than
 * an exception.
 */
package com.dorrivo.model.ads;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.AdsConfig;
import com.dorrivo.model.render.RenderInfo;

import org.json.JSONObject;

public final class AdsData {
    private static final String tag = "b";

    public AdsConfig adsInfo = null;
    public RenderInfo adsRender = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public AdsData() {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static AdsData deserialize(JSONObject json) {
        // Stays null when json is null or any step throws, so callers must null-check the result.
        AdsData result = null;

        try {
            if (json != null) {
                // optJSONObject yields null for a missing or non-object key.
                AdsConfig ci = AdsConfig.deserialize(json.optJSONObject("adsInfo"));
                RenderInfo ri = RenderInfo.deserialize(json.optJSONObject("adsRender"));

                result = new AdsData();
                result.adsInfo = ci;
                result.adsRender = ri;
            }

        } catch (Exception e) {
            Dorrivo.e(tag, "deserialize", e);
        }

        return result;
    }

    public JSONObject serialize() {
        JSONObject result = null;

        try {
            result = new JSONObject();

            try {
                // Each field has its own try block, so a failure in one part still leaves the
                // other key in the result; null fields are left out.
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
