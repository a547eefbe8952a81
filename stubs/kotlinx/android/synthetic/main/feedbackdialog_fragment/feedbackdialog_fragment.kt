// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/feedbackdialog_fragment that FeedbackDialog.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.feedbackdialog_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.ProgressView

private fun <T> View?.synthetic(): T = this as T

val Fragment.feedback_fl_option: ViewGroup get() = view?.findViewById<View>(R.id.feedback_fl_option).synthetic()
val Fragment.feedback_iv_avatar: ImageView get() = view?.findViewById<View>(R.id.feedback_iv_avatar).synthetic()
val Fragment.feedback_iv_cancel: View get() = view?.findViewById<View>(R.id.feedback_iv_cancel).synthetic()
val Fragment.feedback_ll_container: View get() = view?.findViewById<View>(R.id.feedback_ll_container).synthetic()
val Fragment.feedback_pv_loading: ProgressView get() = view?.findViewById<View>(R.id.feedback_pv_loading).synthetic()
val Fragment.feedback_pv_sending: ProgressView get() = view?.findViewById<View>(R.id.feedback_pv_sending).synthetic()
val Fragment.feedback_tv_error: View get() = view?.findViewById<View>(R.id.feedback_tv_error).synthetic()
val Fragment.feedback_tv_message: TextView get() = view?.findViewById<View>(R.id.feedback_tv_message).synthetic()
val Fragment.feedback_tv_send: View get() = view?.findViewById<View>(R.id.feedback_tv_send).synthetic()
val Fragment.feedback_tv_title: TextView get() = view?.findViewById<View>(R.id.feedback_tv_title).synthetic()
val Fragment.feedback_tv_title1: TextView get() = view?.findViewById<View>(R.id.feedback_tv_title1).synthetic()
