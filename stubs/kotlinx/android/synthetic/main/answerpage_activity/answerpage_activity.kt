// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/answerpage_activity that AnswerPageActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.answerpage_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.RoundMaskImageView
import com.welrerel.app.view.UnswipeableViewPager

private fun <T> View?.synthetic(): T = this as T

/**
 * Every read of these properties runs findViewById again, unlike the kotlin-android-extensions
 * plugin, which keeps each view it finds in a per-activity cache and serves later reads from that
 * cache until it is cleared.
 */
val Activity.answerpage_divider_bottom: View get() = findViewById<View>(R.id.answerpage_divider_bottom).synthetic()
val Activity.answerpage_divider_top: View get() = findViewById<View>(R.id.answerpage_divider_top).synthetic()
val Activity.answerpage_fl_action_bar: View get() = findViewById<View>(R.id.answerpage_fl_action_bar).synthetic()
val Activity.answerpage_iv_avatar: RoundMaskImageView get() = findViewById<View>(R.id.answerpage_iv_avatar).synthetic()
val Activity.answerpage_iv_back: ImageView get() = findViewById<View>(R.id.answerpage_iv_back).synthetic()
val Activity.answerpage_iv_comment: ImageView get() = findViewById<View>(R.id.answerpage_iv_comment).synthetic()
val Activity.answerpage_iv_frame: View get() = findViewById<View>(R.id.answerpage_iv_frame).synthetic()
val Activity.answerpage_ll_appbar: View get() = findViewById<View>(R.id.answerpage_ll_appbar).synthetic()
val Activity.answerpage_status_bar: View get() = findViewById<View>(R.id.answerpage_status_bar).synthetic()
val Activity.answerpage_tv_count: TextView get() = findViewById<View>(R.id.answerpage_tv_count).synthetic()
val Activity.answerpage_tv_title: TextView get() = findViewById<View>(R.id.answerpage_tv_title).synthetic()
val Activity.answerpage_tv_write: TextView get() = findViewById<View>(R.id.answerpage_tv_write).synthetic()
val Activity.answerpage_vp: UnswipeableViewPager get() = findViewById<View>(R.id.answerpage_vp).synthetic()
