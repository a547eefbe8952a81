package com.welrerel.feature

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.app.scheduling.ContentService
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import org.robolectric.RuntimeEnvironment

/**
 * What the tests of the user screens share: the app (the manifest's Application, with its root graph), the graph's
 * ContentService, a wait that runs the main looper until the app's background work has landed, and the texts a view
 * shows.
 */
internal object UserScreens {

    val app: Application get() = RuntimeEnvironment.getApplication()

    val service: ContentService
        get() = ComponentResolver.resolveComponent(app, AppComponent::class.java).contentService()

    fun until(what: String, check: () -> Boolean) {
        if (!runMainLooperUntil(15_000, 0, 20, check)) throw AssertionError("timed out waiting for $what")
    }

    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
