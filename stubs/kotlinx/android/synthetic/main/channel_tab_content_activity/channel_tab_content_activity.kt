// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/channel_tab_content_activity that ChannelTabContentActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.channel_tab_content_activity

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.CircleIndicatorBar
import com.welrerel.app.view.ProgressView

private fun <T> View?.synthetic(): T = this as T

val Activity.channel_cib: CircleIndicatorBar get() = findViewById<View>(R.id.channel_cib).synthetic()
val Activity.channel_tv_share: View get() = findViewById<View>(R.id.channel_tv_share).synthetic()
val Activity.channeltabcontent_vp: ViewPager get() = findViewById<View>(R.id.channeltabcontent_vp).synthetic()
val Activity.error_rl_root: View get() = findViewById<View>(R.id.error_rl_root).synthetic()
val Activity.error_tv_msg: TextView get() = findViewById<View>(R.id.error_tv_msg).synthetic()
val Activity.loading_pv: ProgressView get() = findViewById<View>(R.id.loading_pv).synthetic()
val Activity.channel_back_iv: View get() = findViewById<View>(R.id.channel_back_iv).synthetic()
val Activity.error_tv_action: View get() = findViewById<View>(R.id.error_tv_action).synthetic()
