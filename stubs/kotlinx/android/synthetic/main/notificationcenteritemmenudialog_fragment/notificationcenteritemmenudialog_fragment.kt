// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/notificationcenteritemmenudialog_fragment that NotificationCenterItemMenuDialogFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.notificationcenteritemmenudialog_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Fragment.notificationcenteritemmenudialog_iv_delete: ImageView get() = view?.findViewById<View>(R.id.notificationcenteritemmenudialog_iv_delete).synthetic()
val Fragment.notificationcenteritemmenudialog_iv_unsub: ImageView get() = view?.findViewById<View>(R.id.notificationcenteritemmenudialog_iv_unsub).synthetic()
val Fragment.notificationcenteritemmenudialog_ll_delete: View get() = view?.findViewById<View>(R.id.notificationcenteritemmenudialog_ll_delete).synthetic()
val Fragment.notificationcenteritemmenudialog_ll_unsub: View get() = view?.findViewById<View>(R.id.notificationcenteritemmenudialog_ll_unsub).synthetic()
val Fragment.notificationcenteritemmenudialog_tv_delete: TextView get() = view?.findViewById<View>(R.id.notificationcenteritemmenudialog_tv_delete).synthetic()
val Fragment.notificationcenteritemmenudialog_tv_unsub: TextView get() = view?.findViewById<View>(R.id.notificationcenteritemmenudialog_tv_unsub).synthetic()
val Fragment.root: View get() = view?.findViewById<View>(R.id.root).synthetic()
