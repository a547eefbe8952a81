// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/personaloptiondialog_fragment that PersonalOptionDialog.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.personaloptiondialog_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Fragment.personaloptiondialog_iv_delete: ImageView get() = view?.findViewById<View>(R.id.personaloptiondialog_iv_delete).synthetic()
val Fragment.personaloptiondialog_iv_update: ImageView get() = view?.findViewById<View>(R.id.personaloptiondialog_iv_update).synthetic()
val Fragment.personaloptiondialog_ll_delete: View get() = view?.findViewById<View>(R.id.personaloptiondialog_ll_delete).synthetic()
val Fragment.personaloptiondialog_ll_update: View get() = view?.findViewById<View>(R.id.personaloptiondialog_ll_update).synthetic()
val Fragment.personaloptiondialog_tv_delete: TextView get() = view?.findViewById<View>(R.id.personaloptiondialog_tv_delete).synthetic()
val Fragment.personaloptiondialog_tv_title: TextView get() = view?.findViewById<View>(R.id.personaloptiondialog_tv_title).synthetic()
val Fragment.personaloptiondialog_tv_update: TextView get() = view?.findViewById<View>(R.id.personaloptiondialog_tv_update).synthetic()
val Fragment.root: View get() = view?.findViewById<View>(R.id.root).synthetic()
