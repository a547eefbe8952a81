// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/usercontentsyncdialog_fragment that UserContentSyncDialogFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.usercontentsyncdialog_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Fragment.usercontentsyncdialog_iv_close: View get() = view?.findViewById<View>(R.id.usercontentsyncdialog_iv_close).synthetic()
val Fragment.usercontentsyncdialog_tv_message: TextView get() = view?.findViewById<View>(R.id.usercontentsyncdialog_tv_message).synthetic()
val Fragment.usercontentsyncdialog_tv_negative: TextView get() = view?.findViewById<View>(R.id.usercontentsyncdialog_tv_negative).synthetic()
val Fragment.usercontentsyncdialog_tv_positive: TextView get() = view?.findViewById<View>(R.id.usercontentsyncdialog_tv_positive).synthetic()
