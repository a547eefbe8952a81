/*
 * Carries one rendered size and its html, read from and written to JSON under the keys size and
 * html.
 */
package com.dorrivo.model.render;

import com.dorrivo.Dorrivo;

import org.json.JSONObject;

/**
 * A rendered ad: the html built from a template for one banner size.
 */
public final class RenderInfo {
    private static final String TAG = "RenderInfo";

    public String size = null;
    public String html = null;

    /**
     * Null json gives null; a missing key leaves its field null.
     */
    public static RenderInfo deserialize(JSONObject json) {
        RenderInfo result = null;
        try {
            if (json != null) {
                result = new RenderInfo();
                result.size = json.optString("size", null);
                result.html = json.optString("html", null);
            }
        } catch (Exception e) {
            Dorrivo.e(TAG, "deserialize", e);
        }
        return result;
    }

    /**
     * org.json's put drops a null field from the output, so reading the result back yields null
     * again.
     */
    public JSONObject serialize() {
        JSONObject result = new JSONObject();
        try {
            result.put("size", size);
            result.put("html", html);
        } catch (Exception e) {
            Dorrivo.e(TAG, "serialize", e);
        }
        return result;
    }
}
