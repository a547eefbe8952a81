package com.dorrivo.ui;

import android.view.ViewGroup;

/**
 * The two layout sizes the SDK's views are built with.
 */
public final class LayoutSizes {
    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    private LayoutSizes() {
    }
}
