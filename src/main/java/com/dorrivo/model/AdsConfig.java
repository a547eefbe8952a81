/*
 * Moves one ad between JSON and fields. deserialize reads the server's keys and fills gaps from
 * related fields, and serialize writes the fields back under the same keys, so an ad can be stored
 * and read again. TrackingSender deserializes each ad of a zone and then sets its zoneId.
 */
package com.dorrivo.model;

import com.dorrivo.Dorrivo;
import com.dorrivo.model.verification.VerificationGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad as the SDK shows it: its texts and images (from the ad server, or copied from a partner's native ad), the
 * partner that serves it, its video (a VAST url) with the skip rules, and the urls that record its impression and
 * its click.
 */
public final class AdsConfig {
    private static final String TAG = "AdsConfig";

    public String id = null;
    public String zoneId = null;
    /**
     * Read from the "network" key and written back under it.
     */
    public String partner = null;
    public String adUnitId = null;
    public String templateId = null;

    public String title = null;
    public String headline = null;
    public String body = null;
    public String shortBody = null;
    public String longBody = null;
    public String summary = null;
    public String caption = null;
    public String description = null;
    public String detail = null;
    public String callToAction = null;
    public String imageUrl = null;
    public String bannerUrl = null;
    public String thumbnailUrl = null;
    public String iconUrl = null;
    /**
     * Held as a float but serialized as a double, so 4.7f shows up in the JSON as
     * 4.699999809265137.
     */
    public float rating = 0;
    public String category = null;
    public String subCategory = null;
    /**
     * deserialize always sets a list, possibly empty; serialize writes the key only when the list
     * is non-null.
     */
    public ArrayList<String> keywords = null;
    public JSONObject extras = null;
    public String metadata = null;

    public String clickUrl = null;
    public ArrayList<String> primaryTracking = new ArrayList<>();
    public ArrayList<String> secondaryTracking = new ArrayList<>();
    public ArrayList<String> mediaUrls = null;

    public String vastUrl = null;
    /**
     * skippable and skipOffset copy allowSkip and skipAfter when deserialize runs and are never
     * serialized. Changing one pair afterwards leaves the other pair as it was.
     */
    public boolean allowSkip = false;
    public long skipAfter = 0;
    public boolean skippable = false;
    public long skipOffset = 0;
    /**
     * Neither deserialize nor serialize touches this field, so it stays null unless it is set
     * directly.
     */
    public VerificationGroup verificationGroup = null;

    /**
     * Returns null for null json, or when reading throws (the failure is logged). Fallbacks apply
     * when a key is absent: headline takes title; shortBody, longBody, summary and description
     * take body; bannerUrl and thumbnailUrl take imageUrl. For example, {"title":"Sale"} gives
     * headline "Sale".
     */
    public static AdsConfig deserialize(JSONObject json) {
        AdsConfig result = null;
        try {
            if (json != null) {
                AdsConfig m = new AdsConfig();
                m.id = json.optString("id", null);
                m.zoneId = json.optString("zoneId", null);
                m.partner = json.optString("network", "dorrivo");
                m.adUnitId = json.optString("adUnitId", null);
                m.templateId = json.optString("templateId", null);
                m.title = json.optString("title", null);
                // Each fallback reads a field set above it, so these reads have to come after
                // title, body and imageUrl; moved earlier, the fallbacks would be null.
                m.headline = json.optString("headline", m.title);
                m.body = json.optString("body", null);
                m.shortBody = json.optString("shortBody", m.body);
                m.longBody = json.optString("longBody", m.body);
                m.summary = json.optString("summary", m.body);
                m.caption = json.optString("caption", null);
                m.description = json.optString("description", m.body);
                m.detail = json.optString("detail", null);
                m.callToAction = json.optString("callToAction", null);
                m.imageUrl = json.optString("imageUrl", null);
                m.bannerUrl = json.optString("bannerUrl", m.imageUrl);
                m.thumbnailUrl = json.optString("thumbnailUrl", m.imageUrl);
                m.iconUrl = json.optString("iconUrl", null);
                m.rating = (float) json.optDouble("rating", 0);
                m.category = json.optString("category", null);
                m.subCategory = json.optString("subCategory", null);
                m.keywords = AdObject.strings(json.optJSONArray("keywords"));
                // optJSONObject yields null when extras is missing or is not an object.
                m.extras = json.optJSONObject("extras");
                // Any metadata value is kept as text: an object or array becomes its JSON string,
                // and a number becomes its digits.
                m.metadata = json.has("metadata") ? String.valueOf(json.opt("metadata")) : null;
                m.clickUrl = json.optString("clickUrl", null);
                m.primaryTracking = AdObject.strings(json.optJSONArray("impressionUrls"));
                m.secondaryTracking = AdObject.strings(json.optJSONArray("clickTrackingUrls"));
                m.mediaUrls = AdObject.strings(json.optJSONArray("mediaUrls"));
                m.vastUrl = json.optString("vastUrl", null);
                m.allowSkip = json.optBoolean("allowSkip", false);
                m.skipAfter = json.optLong("skipAfter", 0);
                m.skippable = m.allowSkip;
                m.skipOffset = m.skipAfter;
                result = m;
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "deserialize", e);
        }
        return result;
    }

    /**
     * Builds a new object on each call; if a put throws, the failure is logged and the keys
     * written so far are returned. org.json's put removes a key whose value is null, so null
     * fields are left out, and reading the result back applies the fallbacks: a null headline
     * comes back as the title.
     */
    public JSONObject serialize() {
        JSONObject result = new JSONObject();
        try {
            result.put("id", id);
            result.put("zoneId", zoneId);
            result.put("network", partner);
            result.put("adUnitId", adUnitId);
            result.put("templateId", templateId);
            result.put("title", title);
            result.put("headline", headline);
            result.put("body", body);
            result.put("shortBody", shortBody);
            result.put("longBody", longBody);
            result.put("summary", summary);
            result.put("caption", caption);
            result.put("description", description);
            result.put("detail", detail);
            result.put("callToAction", callToAction);
            result.put("imageUrl", imageUrl);
            result.put("bannerUrl", bannerUrl);
            result.put("thumbnailUrl", thumbnailUrl);
            result.put("iconUrl", iconUrl);
            result.put("rating", (double) rating);
            result.put("category", category);
            result.put("subCategory", subCategory);
            if (keywords != null)
                result.put("keywords", new JSONArray(keywords));
            // metadata goes out as a string, so an object that was read earlier comes back as its
            // JSON text rather than as an object.
            result.put("extras", extras);
            result.put("metadata", metadata);
            result.put("clickUrl", clickUrl);
            result.put("impressionUrls", new JSONArray(primaryTracking));
            result.put("clickTrackingUrls", new JSONArray(secondaryTracking));
            if (mediaUrls != null)
                result.put("mediaUrls", new JSONArray(mediaUrls));
            result.put("vastUrl", vastUrl);
            result.put("allowSkip", allowSkip);
            result.put("skipAfter", skipAfter);
        } catch (Exception e) {
            Dorrivo.e(TAG, "serialize", e);
        }
        return result;
    }
}
