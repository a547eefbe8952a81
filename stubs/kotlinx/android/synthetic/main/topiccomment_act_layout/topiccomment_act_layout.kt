// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/topiccomment_act_layout that TopicCommentActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.topiccomment_act_layout

import android.app.Activity
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.ExpandableTextView
import com.welrerel.app.view.RoundMaskImageView

/**
 * Every read of these properties runs findViewById again, whereas the kotlin-android-extensions
 * plugin caches each found view per activity in a map and clears it only on request. Reading a
 * property inside a loop or a bind callback therefore searches the whole view tree each time here.
 */
private fun <T> View?.synthetic(): T = this as T

val Activity.comment_iv_frame: View get() = findViewById<View>(R.id.comment_iv_frame).synthetic()
val Activity.comment_tv_count: TextView get() = findViewById<View>(R.id.comment_tv_count).synthetic()
val Activity.content_divider_bottom: View get() = findViewById<View>(R.id.content_divider_bottom).synthetic()
val Activity.content_iv_avatar: RoundMaskImageView get() = findViewById<View>(R.id.content_iv_avatar).synthetic()
val Activity.content_iv_comment: ImageView get() = findViewById<View>(R.id.content_iv_comment).synthetic()
val Activity.content_tv_write: TextView get() = findViewById<View>(R.id.content_tv_write).synthetic()
val Activity.error_rl_root: View get() = findViewById<View>(R.id.error_rl_root).synthetic()
val Activity.error_tv_action: View get() = findViewById<View>(R.id.error_tv_action).synthetic()
val Activity.fl_container: View get() = findViewById<View>(R.id.fl_container).synthetic()
val Activity.img_topic: ImageView get() = findViewById<View>(R.id.img_topic).synthetic()
val Activity.info_bar: View get() = findViewById<View>(R.id.info_bar).synthetic()
val Activity.ll_action_bar: View get() = findViewById<View>(R.id.ll_action_bar).synthetic()
val Activity.ll_header: View get() = findViewById<View>(R.id.ll_header).synthetic()
val Activity.rl_bottom_bar: View get() = findViewById<View>(R.id.rl_bottom_bar).synthetic()
val Activity.scroll_comment_cv: CardView get() = findViewById<View>(R.id.scroll_comment_cv).synthetic()
val Activity.scroll_comment_fl_root: View get() = findViewById<View>(R.id.scroll_comment_fl_root).synthetic()
val Activity.scroll_comment_tv_message: TextView get() = findViewById<View>(R.id.scroll_comment_tv_message).synthetic()
val Activity.status_bar_bg: View get() = findViewById<View>(R.id.status_bar_bg).synthetic()
val Activity.tab_divider1: View get() = findViewById<View>(R.id.tab_divider1).synthetic()
val Activity.toolbar: View get() = findViewById<View>(R.id.toolbar).synthetic()
val Activity.topic_comment_tl: TabLayout get() = findViewById<View>(R.id.topic_comment_tl).synthetic()
val Activity.topic_comment_vp: ViewPager get() = findViewById<View>(R.id.topic_comment_vp).synthetic()
val Activity.topic_detail_appbar: AppBarLayout get() = findViewById<View>(R.id.topic_detail_appbar).synthetic()
val Activity.topic_detail_iv_back: ImageView get() = findViewById<View>(R.id.topic_detail_iv_back).synthetic()
val Activity.topic_fl_follow: View get() = findViewById<View>(R.id.topic_fl_follow).synthetic()
val Activity.topic_iv_setting: ImageView get() = findViewById<View>(R.id.topic_iv_setting).synthetic()
val Activity.topic_tv_follow: TextView get() = findViewById<View>(R.id.topic_tv_follow).synthetic()
val Activity.tv_topic_des: ExpandableTextView get() = findViewById<View>(R.id.tv_topic_des).synthetic()
val Activity.tv_topic_detail_title: TextView get() = findViewById<View>(R.id.tv_topic_detail_title).synthetic()
val Activity.tv_topic_title: TextView get() = findViewById<View>(R.id.tv_topic_title).synthetic()
val Activity.view_top: View get() = findViewById<View>(R.id.view_top).synthetic()
val Activity.Topic_iv_share: TextView get() = findViewById<View>(R.id.Topic_iv_share).synthetic()
