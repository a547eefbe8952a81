/*
 * Reads one waterfall entry from the server's JSON into public fields. deserialize fills each
 * field from its key, and the shared strings helper turns the impression and click tracking arrays
 * into lists. AdsConfig reuses the same helper for its own arrays.
 */
package com.dorrivo.model;

import com.dorrivo.Dorrivo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of the waterfall the ad server answers for a zone: which partner network serves it (or "dorrivo" for
 * the server's own ad), with the partner's unit id ("account/placement" for InMobi and Smaato), its bid, the
 * targeting it was given and the tracking the SDK sends for it.
 */
public final class AdObject {
    private static final String TAG = "AdObject";

    public String network = null;
    public String adFormat = null;
    public String adUnitId = null;
    public String bid = null;
    public String dfpAdSizes = null;
    public double latitude = 0;
    public double longitude = 0;
    public String category = null;
    public String subCategory = null;
    public String keyword = null;
    public String mediaUrl = null;
    public String clickUrl = null;
    public String templateId = null;
    public ArrayList<String> primaryTracking = new ArrayList<>();
    public ArrayList<String> secondaryTracking = new ArrayList<>();

    /**
     * Returns null for a null object, or when reading throws, after logging the failure. Absent
     * string keys stay null, except network, which falls back to "dorrivo".
     */
    public static AdObject deserialize(JSONObject json) {
        AdObject result = null;
        try {
            if (json != null) {
                AdObject m = new AdObject();
                m.network = json.optString("network", "dorrivo");
                m.adFormat = json.optString("adFormat", null);
                m.adUnitId = json.optString("adUnitId", null);
                m.bid = json.optString("bid", null);
                m.dfpAdSizes = json.optString("dfpAdSizes", null);
                // Missing coordinates read as 0, so an entry without a location can't be told
                // apart from a real 0,0 position.
                m.latitude = json.optDouble("latitude", 0);
                m.longitude = json.optDouble("longitude", 0);
                m.category = json.optString("category", null);
                m.subCategory = json.optString("subCategory", null);
                m.keyword = json.optString("keyword", null);
                m.mediaUrl = json.optString("mediaUrl", null);
                m.clickUrl = json.optString("clickUrl", null);
                m.templateId = json.optString("templateId", null);
                // The server's key names differ from the field names: impressionUrls fill
                // primaryTracking and clickTrackingUrls fill secondaryTracking.
                m.primaryTracking = strings(json.optJSONArray("impressionUrls"));
                m.secondaryTracking = strings(json.optJSONArray("clickTrackingUrls"));
                result = m;
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "deserialize", e);
        }
        return result;
    }

    /**
     * Returns a new list, empty when the array is null, and drops null and empty entries; for
     * ["a", "", "b"] it gives [a, b]. It is package-private so that AdsConfig can share it.
     */
    static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            String s = array.optString(i, null);
            if (s != null && s.length() != 0)
                result.add(s);
        }
        return result;
    }
}
