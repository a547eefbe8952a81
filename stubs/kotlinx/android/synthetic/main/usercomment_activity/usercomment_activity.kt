// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/usercomment_activity that UserCommentActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.usercomment_activity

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
val Activity.fl_reload_usercomment: View get() = findViewById<View>(R.id.fl_reload_usercomment).synthetic()
val Activity.loading_tv_msg: TextView get() = findViewById<View>(R.id.loading_tv_msg).synthetic()
val Activity.scroll_comment_tv_message: TextView get() = findViewById<View>(R.id.scroll_comment_tv_message).synthetic()
val Activity.usercomment_divider_top: View get() = findViewById<View>(R.id.usercomment_divider_top).synthetic()
val Activity.usercomment_iv_back: ImageView get() = findViewById<View>(R.id.usercomment_iv_back).synthetic()
val Activity.usercomment_iv_nav: ImageView get() = findViewById<View>(R.id.usercomment_iv_nav).synthetic()
val Activity.usercomment_rv: BaseRecyclerView get() = findViewById<View>(R.id.usercomment_rv).synthetic()
val Activity.usercomment_srl: SwipeRefreshLayout get() = findViewById<View>(R.id.usercomment_srl).synthetic()
val Activity.usercomment_tv_title: TextView get() = findViewById<View>(R.id.usercomment_tv_title).synthetic()
