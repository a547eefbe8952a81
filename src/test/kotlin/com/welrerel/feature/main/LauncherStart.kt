package com.welrerel.feature.main

import android.content.Intent
import com.appsflyer.AppsFlyerLib
import io.paperdb.Paper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType

/** What the launcher-start tests share: a fresh install, then the launcher intent as a device starts it. */
internal object LauncherStart {

    /**
     * Paper keeps its books (the stored client config among them) in a static map that outlives Robolectric's per-test
     * application and files directory, so it is emptied for each case.
     */
    fun freshInstall() {
        (Paper::class.java.getDeclaredField("mBookMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * The attribution SDK keeps its process state (its instance, its foreground tracker) in statics that outlive the
     * per-test application too: a new process's, for a start made before the application (lazy) starts the SDK.
     */
    fun freshAttribution() {
        // by name (the jar's own): listing the fields would load a type from the install-referrer library, not served
        val sdk = MethodHandles.privateLookupIn(AppsFlyerLib::class.java, MethodHandles.lookup())
        val instance = sdk.findConstructor(AppsFlyerLib::class.java, MethodType.methodType(Void.TYPE)).invokeWithArguments()
        sdk.findStaticSetter(AppsFlyerLib::class.java, "\u02bd\u0971", AppsFlyerLib::class.java).invokeWithArguments(instance)
        val tracker = Class.forName("com.appsflyer.s")
        MethodHandles.privateLookupIn(tracker, MethodHandles.lookup()).findStaticSetter(tracker, "\u02cb", tracker)
                .invokeWithArguments(listOf(null))
    }

    /** The install-time permissions a device grants from the manifest, then the launcher intent. */
    fun launch(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE)
        return Robolectric.buildActivity(MainActivity::class.java,
                app.packageManager.getLaunchIntentForPackage(app.packageName) ?: Intent(app, MainActivity::class.java)).setup()
    }
}
