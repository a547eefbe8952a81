package com.dorrivo.manager;

import android.view.View;

/**
 * View ids for the views the SDK builds in code, unique within the process.
 */
public final class IdGenerator {
    private IdGenerator() {
    }

    public static int generateId() {
        return View.generateViewId();
    }
}
