// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/event_fragment that EventFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.event_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Fragment.event_iv_nav: ImageView get() = view?.findViewById<View>(R.id.event_iv_nav).synthetic()
val Fragment.event_nav_action_left: ImageView get() = view?.findViewById<View>(R.id.event_nav_action_left).synthetic()
val Fragment.event_nav_action_right: ImageView get() = view?.findViewById<View>(R.id.event_nav_action_right).synthetic()
val Fragment.event_tv_title: TextView get() = view?.findViewById<View>(R.id.event_tv_title).synthetic()
val Fragment.root_view: View get() = view?.findViewById<View>(R.id.root_view).synthetic()
