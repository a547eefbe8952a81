// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/dialog_noconnect that NoConnectDialog.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.dialog_noconnect

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Fragment.noconnect_close: View get() = view?.findViewById<View>(R.id.noconnect_close).synthetic()
val Fragment.noconnect_message: TextView get() = view?.findViewById<View>(R.id.noconnect_message).synthetic()
val Fragment.noconnect_title: TextView get() = view?.findViewById<View>(R.id.noconnect_title).synthetic()
