/*
 * Holds one ad's renders and writes them as {"renders":[...]}, each entry made by
 * RenderInfo.serialize.
 */
package com.dorrivo.model.render;

import com.dorrivo.Dorrivo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The renders of one ad, one per banner size.
 */
public final class RenderGroup {
    private static final String TAG = "RenderGroup";

    public ArrayList<RenderInfo> renders = new ArrayList<>();

    /**
     * An empty list gives {"renders":[]}; if a put throws, the failure is logged and the object is
     * returned as built so far.
     */
    public JSONObject serialize() {
        JSONObject result = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (RenderInfo render : renders)
                array.put(render.serialize());
            result.put("renders", array);
        } catch (Exception e) {
            Dorrivo.e(TAG, "serialize", e);
        }
        return result;
    }
}
