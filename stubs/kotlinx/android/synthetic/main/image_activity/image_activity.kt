// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/image_activity that ImageActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.image_activity

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Activity.image_iv_back: View get() = findViewById<View>(R.id.image_iv_back).synthetic()
val Activity.image_iv_download: View get() = findViewById<View>(R.id.image_iv_download).synthetic()
val Activity.image_tv_title: TextView get() = findViewById<View>(R.id.image_tv_title).synthetic()
val Activity.image_vp: ViewPager get() = findViewById<View>(R.id.image_vp).synthetic()
