package com.welrerel.feature.main

import android.content.Intent
import io.paperdb.Paper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the launcher-start tests share: a fresh install, then the launcher intent as a device starts it. */
internal object LauncherStart {

    /**
     * Paper keeps its books (the stored client config among them) in a static map that outlives Robolectric's per-test
     * application and files directory, so it is emptied for each case.
     */
    fun freshInstall() {
        (Paper::class.java.getDeclaredField("mBookMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** The install-time permissions a device grants from the manifest, then the launcher intent. */
    fun launch(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE)
        return Robolectric.buildActivity(MainActivity::class.java,
                app.packageManager.getLaunchIntentForPackage(app.packageName) ?: Intent(app, MainActivity::class.java)).setup()
    }
}
