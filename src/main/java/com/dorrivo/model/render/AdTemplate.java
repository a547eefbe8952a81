/*
 * Builds ad render templates from JSON, each holding a size, a kind and two template strings, and
 * turns them back into JSON. A template value starting with "file:" names a path under the
 * configured storage directory: resolveStorageFile maps it to a file only when its canonical path
 * stays inside that directory, and the file's contents then replace the reference. The array form
 * runs the object form on each element and drops null results. Failures are logged and give a null
 * or partial result instead of an exception.
 */
package com.dorrivo.model.render;

import com.dorrivo.Dorrivo;
import com.dorrivo.manager.ConfigManager;
import com.dorrivo.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AdTemplate {
    private static final String tag = "a";

    public String size;
    public String kind;
    public String template0 = null;
    public String template1 = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public static AdTemplate deserialize(JSONObject json) {
        AdTemplate result = null;

        try {
            if (json != null) {
                // optString returns an empty string, not null, for a missing key.
                String _size = json.optString("size");
                String _kind = json.optString("kind");
                String _template_0 = json.optString("template_0");
                String _template_1 = json.optString("template_1");

                // "file:" templates are loaded from local storage when present
                if (!(_template_0 == null || _template_0.length() == 0)) {
                    // The reference stays unchanged when the path leaves storage or the file is
                    // absent, so the field may still hold a "file:" string afterwards; replace
                    // strips every "file:" occurrence, not just the prefix.
                    if (_template_0.startsWith("file:")) {
                        File file = resolveStorageFile(_template_0.replace("file:", ""));
                        if (file != null && file.exists()) {
                            _template_0 = FileUtils.readFile(file.getAbsolutePath());
                        }
                    }
                }
                if (!(_template_1 == null || _template_1.length() == 0)) {
                    if (_template_1.startsWith("file:")) {
                        File file = resolveStorageFile(_template_1.replace("file:", ""));
                        if (file != null && file.exists()) {
                            _template_1 = FileUtils.readFile(file.getAbsolutePath());
                        }
                    }
                }

                AdTemplate m = new AdTemplate();
                m.size = _size;
                m.kind = _kind;
                m.template0 = _template_0;
                m.template1 = _template_1;
                result = m;
            }

        } catch (Exception e) {
            Dorrivo.e(tag, "deserialize", e);
        }

        return result;
    }

    /**
     * Returns the file only when its canonical path lies under the canonical storage base,
     * otherwise null; an IOException is logged and also gives null.
     */
    private static File resolveStorageFile(String name) {
        try {
            String base = ConfigManager.getInstance().getStoragePath();
            // Plain string concatenation: base "/data/store/" and name "ads/t0.html" give
            // "/data/store/ads/t0.html", so a base without a trailing separator joins with none.
            File file = new File(base + name);
            // For the containment check, an empty or null base counts as the current directory.
            String basePath = new File(base == null || base.length() == 0 ? "." : base).getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The separator is added before the prefix test so a sibling such as "/data/storeX/a"
            // is not taken as inside "/data/store"; a name like "../x" canonicalizes outside the
            // base and is rejected.
            if (filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                return file;
            }
        } catch (IOException e) {
            Dorrivo.e(tag, "resolveStorageFile", e);
        }
        return null;
    }

    /**
     * Returns null for a null or empty array; a non-object element makes the cast throw, which is
     * logged, and the list gathered up to that point is returned.
     */
    public static ArrayList<AdTemplate> deserialize(JSONArray json) {
        ArrayList<AdTemplate> result = null;

        try {
            if (!(json == null || json.length() == 0)) {
                result = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject ne = (JSONObject) json.get(i);
                    AdTemplate m = deserialize(ne);
                    if (m != null)
                        result.add(m);
                }
            }

        } catch (Exception e) {
            Dorrivo.e(tag, "deserialize", e);
        }

        return result;
    }

    /**
     * Writes all four fields; org.json's put removes the key when given null, so null fields are
     * absent from the output.
     */
    public JSONObject serialize() {
        JSONObject result = null;

        try {
            result = new JSONObject();
            result.put("size", size);
            result.put("kind", kind);
            result.put("template_0", template0);
            result.put("template_1", template1);
        } catch (Exception e) {
            Dorrivo.e(tag, "serialize", e);
        }

        return result;
    }
}
