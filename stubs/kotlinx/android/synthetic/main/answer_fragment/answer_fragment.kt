// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/answer_fragment that AnswerFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.answer_fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.app.view.PullToCloseLayout

private fun <T> View?.synthetic(): T = this as T

val Fragment.answer_iv_close: ImageView get() = view?.findViewById<View>(R.id.answer_iv_close).synthetic()
val Fragment.answer_pcl: PullToCloseLayout get() = view?.findViewById<View>(R.id.answer_pcl).synthetic()
val Fragment.answer_rv: BaseRecyclerView get() = view?.findViewById<View>(R.id.answer_rv).synthetic()
val Fragment.answer_tv_close: TextView get() = view?.findViewById<View>(R.id.answer_tv_close).synthetic()
val Fragment.error_rl_root: View get() = view?.findViewById<View>(R.id.error_rl_root).synthetic()
val Fragment.error_tv_action: View get() = view?.findViewById<View>(R.id.error_tv_action).synthetic()
val Fragment.scroll_comment_cv: CardView get() = view?.findViewById<View>(R.id.scroll_comment_cv).synthetic()
val Fragment.scroll_comment_fl_root: View get() = view?.findViewById<View>(R.id.scroll_comment_fl_root).synthetic()
val Fragment.scroll_comment_tv_message: TextView get() = view?.findViewById<View>(R.id.scroll_comment_tv_message).synthetic()
