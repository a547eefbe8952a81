// Stand-in for the context wrapper the app's activities attach their base context through (a vendor library kept
// under its obfuscated name, like me.zalo.startuphelper.d; no public name is known): hands the context back as it is,
// so the activities draw with the fonts and colours of their theme.
package com.rey.chameleon;

import android.content.Context;

public final class b_2 {

    private b_2() {
    }

    public static Context a(Context base) {
        return base;
    }
}
