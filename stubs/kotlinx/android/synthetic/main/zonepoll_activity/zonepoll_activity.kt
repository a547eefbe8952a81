// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/zonepoll_activity that ZonePollActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.zonepoll_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Activity.zonepoll_divider_top: View get() = findViewById<View>(R.id.zonepoll_divider_top).synthetic()
val Activity.zonepoll_iv_back: ImageView get() = findViewById<View>(R.id.zonepoll_iv_back).synthetic()
val Activity.zonepoll_iv_nav: ImageView get() = findViewById<View>(R.id.zonepoll_iv_nav).synthetic()
val Activity.zonepoll_tv_title: TextView get() = findViewById<View>(R.id.zonepoll_tv_title).synthetic()
