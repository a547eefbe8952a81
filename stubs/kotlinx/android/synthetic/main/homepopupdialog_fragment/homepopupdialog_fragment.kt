// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/homepopupdialog_fragment that HomePopupDialogFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.homepopupdialog_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Fragment.homepopupdialog_button: TextView get() = view?.findViewById<View>(R.id.homepopupdialog_button).synthetic()
val Fragment.homepopupdialog_close: View get() = view?.findViewById<View>(R.id.homepopupdialog_close).synthetic()
val Fragment.homepopupdialog_logo: ImageView get() = view?.findViewById<View>(R.id.homepopupdialog_logo).synthetic()
val Fragment.homepopupdialog_message: TextView get() = view?.findViewById<View>(R.id.homepopupdialog_message).synthetic()
val Fragment.homepopupdialog_title: TextView get() = view?.findViewById<View>(R.id.homepopupdialog_title).synthetic()
