package com.welrerel.feature

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welrerel.app.scheduling.ContentService
import com.welrerel.di.AppComponent
import com.welrerel.di.ComponentResolver
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * What the tests of the user screens share: the app (the manifest's Application, with its root graph), the graph's
 * ContentService, a wait that runs the main looper until the app's background work has landed, the texts a view
 * shows, and a recording stand-in for a presenter's view.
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

    /** A view of [type] that hands each call's name and arguments to [record], and answers equals and hashCode as itself. */
    fun <T> recordingView(type: Class<T>, record: (String, Array<out Any?>?) -> Unit): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
            record(method.name, args)
            when (method.returnType) {
                java.lang.Boolean.TYPE -> method.name == "equals" && args[0] === proxy
                Integer.TYPE -> System.identityHashCode(proxy)
                else -> null
            }
        })
}
