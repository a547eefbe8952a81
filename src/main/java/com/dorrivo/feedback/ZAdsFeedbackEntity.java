/*
 * A report reason that is equal to another exactly when both id and content match.
 */
package com.dorrivo.feedback;

/**
 * One reason a user can give when reporting an ad.
 */
public class ZAdsFeedbackEntity {
    public int id = 0;
    public String content = null;

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ZAdsFeedbackEntity))
            return false;
        ZAdsFeedbackEntity o = (ZAdsFeedbackEntity) other;
        return id == o.id && (content == null ? o.content == null : content.equals(o.content));
    }

    @Override
    public int hashCode() {
        // Consistent with equals: id 2 with content "x" hashes to 31*2 + 120 = 182.
        return 31 * id + (content == null ? 0 : content.hashCode());
    }
}
