// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/userbookmark_activity that UserBookmarkActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.userbookmark_activity

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.BaseRecyclerView

private fun <T> View?.synthetic(): T = this as T

val Activity.error_rl_root: View get() = findViewById<View>(R.id.error_rl_root).synthetic()
val Activity.error_tv_action: View get() = findViewById<View>(R.id.error_tv_action).synthetic()
val Activity.userbookmark_divider_top: View get() = findViewById<View>(R.id.userbookmark_divider_top).synthetic()
val Activity.userbookmark_iv_back: ImageView get() = findViewById<View>(R.id.userbookmark_iv_back).synthetic()
val Activity.userbookmark_iv_menu: ImageView get() = findViewById<View>(R.id.userbookmark_iv_menu).synthetic()
val Activity.userbookmark_iv_nav: ImageView get() = findViewById<View>(R.id.userbookmark_iv_nav).synthetic()
val Activity.userbookmark_rv: BaseRecyclerView get() = findViewById<View>(R.id.userbookmark_rv).synthetic()
val Activity.userbookmark_srl: SwipeRefreshLayout get() = findViewById<View>(R.id.userbookmark_srl).synthetic()
val Activity.userbookmark_tv_empty: TextView get() = findViewById<View>(R.id.userbookmark_tv_empty).synthetic()
val Activity.userbookmark_tv_title: TextView get() = findViewById<View>(R.id.userbookmark_tv_title).synthetic()
