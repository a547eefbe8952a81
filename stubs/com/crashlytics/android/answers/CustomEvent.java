// Stand-in for the Answers analytics event (Crashlytics, not served): a name and its attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {

    private final String name;
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public CustomEvent(String name) {
        this.name = name;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        attributes.put(key, value);
        return this;
    }

    public CustomEvent putCustomAttribute(String key, Number value) {
        attributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return name + attributes;
    }
}
