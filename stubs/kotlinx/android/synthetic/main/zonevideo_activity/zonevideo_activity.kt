// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/zonevideo_activity that ZoneVideoActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.zonevideo_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Activity.zonevideo_divider_top: View get() = findViewById<View>(R.id.zonevideo_divider_top).synthetic()
val Activity.zonevideo_iv_back: ImageView get() = findViewById<View>(R.id.zonevideo_iv_back).synthetic()
val Activity.zonevideo_iv_nav: ImageView get() = findViewById<View>(R.id.zonevideo_iv_nav).synthetic()
val Activity.zonevideo_tv_title: TextView get() = findViewById<View>(R.id.zonevideo_tv_title).synthetic()
