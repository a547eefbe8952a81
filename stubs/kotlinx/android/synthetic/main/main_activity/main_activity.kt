// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/main_activity that MainActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.main_activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.dorrivo.ads.ZAdsBanner
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Activity.main_container: View get() = findViewById<View>(R.id.main_container).synthetic()
val Activity.main_fl_splash: View get() = findViewById<View>(R.id.main_fl_splash).synthetic()
val Activity.main_iv_bmlogo: View get() = findViewById<View>(R.id.main_iv_bmlogo).synthetic()
val Activity.main_iv_bmlogo_bg: View get() = findViewById<View>(R.id.main_iv_bmlogo_bg).synthetic()
val Activity.main_iv_logo: View get() = findViewById<View>(R.id.main_iv_logo).synthetic()
val Activity.main_tv_countdown_ads: TextView get() = findViewById<View>(R.id.main_tv_countdown_ads).synthetic()
val Activity.main_tv_skip_ads: View get() = findViewById<View>(R.id.main_tv_skip_ads).synthetic()
val Activity.main_tv_sponsored: TextView get() = findViewById<View>(R.id.main_tv_sponsored).synthetic()
val Activity.main_welcome_ads: ZAdsBanner get() = findViewById<View>(R.id.main_welcome_ads).synthetic()
