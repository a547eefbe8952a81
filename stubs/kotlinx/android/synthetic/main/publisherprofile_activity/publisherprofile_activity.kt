// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/publisherprofile_activity that PublisherProfileActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.publisherprofile_activity

import android.app.Activity
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.CheckedFrameLayout
import com.welrerel.app.view.ProgressView

/**
 * Unlike the plugin, which stores found views in a cache on the activity, this helper caches
 * nothing: each read of a property below starts a fresh findViewById search of the layout.
 */
private fun <T> View?.synthetic(): T = this as T

val Activity.error_rl_root: View get() = findViewById<View>(R.id.error_rl_root).synthetic()
val Activity.error_tv_action: View get() = findViewById<View>(R.id.error_tv_action).synthetic()
val Activity.publisherprofile_divider_top: View get() = findViewById<View>(R.id.publisherprofile_divider_top).synthetic()
val Activity.publisherprofile_fl_follow: CheckedFrameLayout get() = findViewById<View>(R.id.publisherprofile_fl_follow).synthetic()
val Activity.publisherprofile_fl_follow1: View get() = findViewById<View>(R.id.publisherprofile_fl_follow1).synthetic()
val Activity.publisherprofile_iv_back: ImageView get() = findViewById<View>(R.id.publisherprofile_iv_back).synthetic()
val Activity.publisherprofile_iv_publisher: ImageView get() = findViewById<View>(R.id.publisherprofile_iv_publisher).synthetic()
val Activity.publisherprofile_iv_setting: ImageView get() = findViewById<View>(R.id.publisherprofile_iv_setting).synthetic()
val Activity.publisherprofile_ll_appbar: View get() = findViewById<View>(R.id.publisherprofile_ll_appbar).synthetic()
val Activity.publisherprofile_pv: ProgressView get() = findViewById<View>(R.id.publisherprofile_pv).synthetic()
val Activity.publisherprofile_pv_loading: ProgressView get() = findViewById<View>(R.id.publisherprofile_pv_loading).synthetic()
val Activity.publisherprofile_status_bar: View get() = findViewById<View>(R.id.publisherprofile_status_bar).synthetic()
val Activity.publisherprofile_tl: TabLayout get() = findViewById<View>(R.id.publisherprofile_tl).synthetic()
val Activity.publisherprofile_tv_follow: TextView get() = findViewById<View>(R.id.publisherprofile_tv_follow).synthetic()
val Activity.publisherprofile_tv_title: TextView get() = findViewById<View>(R.id.publisherprofile_tv_title).synthetic()
val Activity.publisherprofile_vp: ViewPager get() = findViewById<View>(R.id.publisherprofile_vp).synthetic()
