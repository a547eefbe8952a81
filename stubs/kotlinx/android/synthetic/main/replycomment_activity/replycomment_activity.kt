// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/replycomment_activity that ReplyCommentActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.replycomment_activity

import android.app.Activity
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.app.view.RoundMaskImageView

/**
 * No lookup is cached here as the plugin caches them per activity, so each read of any property
 * below repeats a findViewById search; hold a view in a local when it is read many times in a row.
 */
private fun <T> View?.synthetic(): T = this as T

val Activity.comment_divider_bottom: View get() = findViewById<View>(R.id.comment_divider_bottom).synthetic()
val Activity.comment_fl_action_bar: View get() = findViewById<View>(R.id.comment_fl_action_bar).synthetic()
val Activity.comment_fl_avatar: View get() = findViewById<View>(R.id.comment_fl_avatar).synthetic()
val Activity.comment_fl_bottombar: View get() = findViewById<View>(R.id.comment_fl_bottombar).synthetic()
val Activity.comment_iv_avatar: RoundMaskImageView get() = findViewById<View>(R.id.comment_iv_avatar).synthetic()
val Activity.comment_iv_frame: View get() = findViewById<View>(R.id.comment_iv_frame).synthetic()
val Activity.comment_iv_share: TextView get() = findViewById<View>(R.id.comment_iv_share).synthetic()
val Activity.comment_tv_write: TextView get() = findViewById<View>(R.id.comment_tv_write).synthetic()
val Activity.divider_view: View get() = findViewById<View>(R.id.divider_view).synthetic()
val Activity.error_rl_root: View get() = findViewById<View>(R.id.error_rl_root).synthetic()
val Activity.error_tv_action: View get() = findViewById<View>(R.id.error_tv_action).synthetic()
val Activity.replycomment_divider_top: View get() = findViewById<View>(R.id.replycomment_divider_top).synthetic()
val Activity.replycomment_iv_back: ImageView get() = findViewById<View>(R.id.replycomment_iv_back).synthetic()
val Activity.replycomment_ll_top: View get() = findViewById<View>(R.id.replycomment_ll_top).synthetic()
val Activity.replycomment_rv: BaseRecyclerView get() = findViewById<View>(R.id.replycomment_rv).synthetic()
val Activity.replycomment_status_bar: View get() = findViewById<View>(R.id.replycomment_status_bar).synthetic()
val Activity.replycomment_tv_title: TextView get() = findViewById<View>(R.id.replycomment_tv_title).synthetic()
val Activity.scroll_comment_cv: CardView get() = findViewById<View>(R.id.scroll_comment_cv).synthetic()
val Activity.scroll_comment_fl_root: View get() = findViewById<View>(R.id.scroll_comment_fl_root).synthetic()
val Activity.scroll_comment_tv_message: TextView get() = findViewById<View>(R.id.scroll_comment_tv_message).synthetic()
