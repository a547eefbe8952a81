// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/video_full_activity that VideoFullActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.video_full_activity

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Activity.video_fl_container: FrameLayout get() = findViewById<View>(R.id.video_fl_container).synthetic()
val Activity.video_iv_back: View get() = findViewById<View>(R.id.video_iv_back).synthetic()
val Activity.video_iv_cover: ImageView get() = findViewById<View>(R.id.video_iv_cover).synthetic()
val Activity.video_iv_play: View get() = findViewById<View>(R.id.video_iv_play).synthetic()
val Activity.video_tv_title: TextView get() = findViewById<View>(R.id.video_tv_title).synthetic()
