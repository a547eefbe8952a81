/*
 * Pairs an integer id with a label in public final fields; the private constructor leaves of() as
 * the only way to build one.
 */
package com.welrerel.data.analytics;

public class TaggedValue {
    private TaggedValue(int id, String label) {
        this.id = id;
        this.label = label;
    }
    public final int id;
    public final String label;

    public static TaggedValue of(int id, String label) {
        return new TaggedValue(id, label);
    }
}
