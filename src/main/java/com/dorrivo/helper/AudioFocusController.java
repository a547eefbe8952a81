package com.dorrivo.helper;

/**
 * Tells whether an optional partner class is on the class path.
 */
public final class AudioFocusController {
    private AudioFocusController() {
    }

    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
