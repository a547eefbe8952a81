// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/question_fragment that QuestionFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.question_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.app.view.PullToCloseLayout
import com.welrerel.app.view.RoundMaskImageView

/**
 * The plugin keeps the views it finds for a fragment in a cache that it clears when the fragment's
 * view is destroyed; this stub keeps no cache and searches the fragment's view on every read.
 */
private fun <T> View?.synthetic(): T = this as T

val Fragment.answer_tv_count: TextView get() = view?.findViewById<View>(R.id.answer_tv_count).synthetic()
val Fragment.error_rl_root: View get() = view?.findViewById<View>(R.id.error_rl_root).synthetic()
val Fragment.error_tv_action: View get() = view?.findViewById<View>(R.id.error_tv_action).synthetic()
val Fragment.question_divider_bottom: View get() = view?.findViewById<View>(R.id.question_divider_bottom).synthetic()
val Fragment.question_fl_answer: View get() = view?.findViewById<View>(R.id.question_fl_answer).synthetic()
val Fragment.question_fl_bottombar: View get() = view?.findViewById<View>(R.id.question_fl_bottombar).synthetic()
val Fragment.question_iv_answer: ImageView get() = view?.findViewById<View>(R.id.question_iv_answer).synthetic()
val Fragment.question_iv_avatar: RoundMaskImageView get() = view?.findViewById<View>(R.id.question_iv_avatar).synthetic()
val Fragment.question_iv_close: ImageView get() = view?.findViewById<View>(R.id.question_iv_close).synthetic()
val Fragment.question_iv_frame: View get() = view?.findViewById<View>(R.id.question_iv_frame).synthetic()
val Fragment.question_iv_share: TextView get() = view?.findViewById<View>(R.id.question_iv_share).synthetic()
val Fragment.question_pcl: PullToCloseLayout get() = view?.findViewById<View>(R.id.question_pcl).synthetic()
val Fragment.question_rv: BaseRecyclerView get() = view?.findViewById<View>(R.id.question_rv).synthetic()
val Fragment.question_tv_close: TextView get() = view?.findViewById<View>(R.id.question_tv_close).synthetic()
val Fragment.question_tv_write: TextView get() = view?.findViewById<View>(R.id.question_tv_write).synthetic()
