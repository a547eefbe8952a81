// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/content_activity that ContentActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.content_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.app.view.PullToCloseLayout
import com.welrerel.app.view.RoundMaskImageView

private fun <T> View?.synthetic(): T = this as T

/**
 * Every read of these properties runs findViewById again, unlike the kotlin-android-extensions
 * plugin, which keeps each view it finds in a per-activity cache and serves later reads from that
 * cache until it is cleared.
 */
val Activity.comment_tv_count: TextView get() = findViewById<View>(R.id.comment_tv_count).synthetic()
val Activity.content_divider_bottom: View get() = findViewById<View>(R.id.content_divider_bottom).synthetic()
val Activity.content_fl_action_bar: View get() = findViewById<View>(R.id.content_fl_action_bar).synthetic()
val Activity.content_iv_avatar: RoundMaskImageView get() = findViewById<View>(R.id.content_iv_avatar).synthetic()
val Activity.content_iv_back: ImageView get() = findViewById<View>(R.id.content_iv_back).synthetic()
val Activity.content_iv_close: ImageView get() = findViewById<View>(R.id.content_iv_close).synthetic()
val Activity.content_iv_comment: ImageView get() = findViewById<View>(R.id.content_iv_comment).synthetic()
val Activity.content_iv_setting: ImageView get() = findViewById<View>(R.id.content_iv_setting).synthetic()
val Activity.content_iv_share: TextView get() = findViewById<View>(R.id.content_iv_share).synthetic()
val Activity.content_ll_appbar: View get() = findViewById<View>(R.id.content_ll_appbar).synthetic()
val Activity.content_pcl: PullToCloseLayout get() = findViewById<View>(R.id.content_pcl).synthetic()
val Activity.content_rv: BaseRecyclerView get() = findViewById<View>(R.id.content_rv).synthetic()
val Activity.content_status_bar: View get() = findViewById<View>(R.id.content_status_bar).synthetic()
val Activity.content_tv_close: TextView get() = findViewById<View>(R.id.content_tv_close).synthetic()
val Activity.content_tv_write: TextView get() = findViewById<View>(R.id.content_tv_write).synthetic()
