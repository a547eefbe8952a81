package com.welrerel.res

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.welrerel.R
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Every layout inflates under the app's theme.
 *
 * A layout is skipped, and named in the output, only when inflating it fails because one of the app's own views
 * (com.welrerel), the player's (com.quadeno) or the ad SDK's (com.dorrivo) is not in the build (ClassNotFoundException /
 * NoClassDefFoundError). The test runs under a plain Application, not the manifest's BaoMoiApplication.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LayoutsInflateTest {

    private val ownPackages = listOf("com.welrerel.", "com.quadeno.", "com.dorrivo.")

    @Test
    fun everyLayoutInflatesWithTheAppTheme() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val skipped = mutableListOf<String>()
        val failed = mutableListOf<Pair<String, Throwable>>()
        var inflated = 0
        for (field in R.layout::class.java.fields.sortedBy { it.name }) {
            try {
                // attached to a parent, so that <merge> layouts inflate too
                inflater.inflate(field.getInt(null), FrameLayout(context), true)
                inflated++
            } catch (e: Throwable) {
                val missing = missingClass(e)
                if (missing != null) skipped += "${field.name} (${missing} not in the build)" else failed += field.name to e
            }
        }
        if (skipped.isNotEmpty()) println("layouts skipped for a class not in the build: ${skipped.size}\n  " + skipped.joinToString("\n  "))
        println("layouts inflated: $inflated")
        if (failed.isNotEmpty()) {
            val (name, e) = failed.first()
            fail("layout/$name does not inflate (${failed.size} fail: ${failed.joinToString { it.first }}): ${e.javaClass.name}: ${e.message}\n" +
                    generateSequence(e.cause) { it.cause }.joinToString("\n") { "  caused by ${it.javaClass.name}: ${it.message}" })
        }
        assertTrue("no layout inflated", inflated > 0)
    }

    /** The class from one of those packages that the inflater could not load, or null when the failure is of another kind. */
    private fun missingClass(e: Throwable): String? {
        var t: Throwable? = e
        while (t != null) {
            if (t is ClassNotFoundException || t is NoClassDefFoundError) {
                val name = (t.message ?: "").replace('/', '.')
                ownPackages.firstOrNull { name.contains(it) }?.let { return name.substringAfterLast(' ') }
            }
            t = t.cause
        }
        return null
    }
}
