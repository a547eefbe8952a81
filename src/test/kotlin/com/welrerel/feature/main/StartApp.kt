package com.welrerel.feature.main

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.dorrivo.Dorrivo
import com.dorrivo.adserver.DorrivoAdServer
import newsapi.NewsApiServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (README), not a test: surefire runs it only when named,
 * `mvn -B test -Dtest=StartApp [-Dstart.link=zalonews://...]`.
 *
 * It does the host's part and no more: with the stand-in API and ad servers running, Robolectric makes the
 * manifest's Application, then this starts the launcher activity, or the activity that the link
 * resolves to through the manifest's intent filters, and each activity that the app starts in turn
 * (as a device's activity manager would), runs the main looper until the screen stops changing,
 * writes the windows (the activity and any dialog over it) to `target/start.png` and prints the
 * texts on screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            NewsApiServer.start()
            // the ad server stand-in on a free loopback port; the SDK finds it through its property
            System.setProperty(Dorrivo.SERVER_PROPERTY, DorrivoAdServer.start(0).baseUrl())
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        // the install-time permissions a device grants from the manifest
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE)
        val link = System.getProperty("start.link")?.takeIf { it.isNotBlank() }
        var intent: Intent? = if (link == null) {
            app.packageManager.getLaunchIntentForPackage(app.packageName)
                ?: throw IllegalStateException("the manifest names no launcher activity")
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        var current: ActivityController<out Activity>? = null
        var hops = 0
        while (intent != null && hops++ < 8) {
            val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
                ?.takeIf { it.packageName == app.packageName }?.let { android.content.ComponentName(it.packageName, it.name) }
            if (component == null) {
                println("start: $intent leaves the app")
                break
            }
            println("start: ${component.className} <- $intent")
            val type = try {
                @Suppress("UNCHECKED_CAST")
                Class.forName(component.className, true, app.classLoader) as Class<out Activity>
            } catch (e: ClassNotFoundException) {
                throw AssertionError("start: ${component.className} is not in the build yet (README, \"What is compiled so far\")", e)
            }
            val previous = current
            current = Robolectric.buildActivity(type, Intent(intent).setComponent(component)).setup()
            previous?.let { if (it.get().isFinishing) it.pause().stop().destroy() else it.pause().stop() }
            settle()
            intent = shadowOf(app).nextStartedActivity
        }
        val top = current ?: return
        if (top.get().isFinishing) {
            println("start: ${top.get().javaClass.name} finished")
        }
        val roots = windows()
        val png = File("target", "start.png")
        writePng(roots, top.get(), png)
        println("start: wrote ${png.path}")
        println("start: texts on screen")
        for ((root, _) in roots) {
            for (text in texts(root)) {
                println("  $text")
            }
        }
    }

    /** Runs the main looper (and lets the app's worker threads run) until the texts on screen stay the same for 2 s. */
    private fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.currentTimeMillis() + 30_000
        var last: List<String>? = null
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            val now = windows().flatMap { texts(it.first) }
            if (now != last) {
                last = now
                quietSince = System.currentTimeMillis()
            } else if (System.currentTimeMillis() - quietSince >= 2_000 && looper.isIdle) {
                break
            }
        }
    }

    /** The windows on screen, bottom first, as the window manager holds them. */
    private fun windows(): List<Pair<View, WindowManager.LayoutParams?>> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        fun <T> field(name: String): List<T> {
            val f = global.getDeclaredField(name)
            f.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            return ArrayList(f.get(instance) as List<T>)
        }
        val views = field<View>("mViews")
        val params = field<WindowManager.LayoutParams>("mParams")
        return views.mapIndexed { i, view -> view to params.getOrNull(i) }
            .filter { it.first.isShown && it.first.width > 0 && it.first.height > 0 }
    }

    private fun texts(view: View): List<String> {
        if (!view.isShown) return emptyList()
        val out = ArrayList<String>()
        if (view is TextView && !view.text.isNullOrBlank() && view.getGlobalVisibleRect(Rect())) {
            out.add(view.text.toString().replace('\n', ' '))
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                out.addAll(texts(view.getChildAt(i)))
            }
        }
        return out
    }

    /** Draws the activity's window, then each window over it where its gravity puts it, dimmed behind as it asks. */
    private fun writePng(roots: List<Pair<View, WindowManager.LayoutParams?>>, activity: Activity, file: File) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        decor.draw(canvas)
        for ((root, params) in roots) {
            if (root === decor) continue
            if (params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val gravity = params?.gravity ?: Gravity.CENTER
            val x = when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.LEFT -> 0
                Gravity.RIGHT -> bitmap.width - root.width
                else -> (bitmap.width - root.width) / 2
            } + (params?.x ?: 0)
            val y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.TOP -> 0
                Gravity.BOTTOM -> bitmap.height - root.height
                else -> (bitmap.height - root.height) / 2
            } + (params?.y ?: 0)
            canvas.save()
            canvas.translate(x.toFloat(), y.toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
