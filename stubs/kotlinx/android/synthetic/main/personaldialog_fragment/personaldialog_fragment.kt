// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/personaldialog_fragment that PersonalDialog.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.personaldialog_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.CheckedFrameLayout

private fun <T> View?.synthetic(): T = this as T

val Fragment.personal_fl_confirm: CheckedFrameLayout get() = view?.findViewById<View>(R.id.personal_fl_confirm).synthetic()
val Fragment.personal_iv_close: View get() = view?.findViewById<View>(R.id.personal_iv_close).synthetic()
val Fragment.personal_ll_year: View get() = view?.findViewById<View>(R.id.personal_ll_year).synthetic()
val Fragment.personal_tv_confirm: TextView get() = view?.findViewById<View>(R.id.personal_tv_confirm).synthetic()
val Fragment.personal_tv_man: CheckedTextView get() = view?.findViewById<View>(R.id.personal_tv_man).synthetic()
val Fragment.personal_tv_message: TextView get() = view?.findViewById<View>(R.id.personal_tv_message).synthetic()
val Fragment.personal_tv_woman: CheckedTextView get() = view?.findViewById<View>(R.id.personal_tv_woman).synthetic()
val Fragment.personal_tv_year: TextView get() = view?.findViewById<View>(R.id.personal_tv_year).synthetic()
