// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/bookmarkzone_fragment that BookmarkZoneFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.bookmarkzone_fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Fragment.bookmarkzone_iv_avatar: ImageView get() = view?.findViewById<View>(R.id.bookmarkzone_iv_avatar).synthetic()
val Fragment.bookmarkzone_ll_login: View get() = view?.findViewById<View>(R.id.bookmarkzone_ll_login).synthetic()
val Fragment.bookmarkzone_rv: RecyclerView get() = view?.findViewById<View>(R.id.bookmarkzone_rv).synthetic()
val Fragment.bookmarkzone_tv_message: TextView get() = view?.findViewById<View>(R.id.bookmarkzone_tv_message).synthetic()
val Fragment.bookmarkzone_tv_name: TextView get() = view?.findViewById<View>(R.id.bookmarkzone_tv_name).synthetic()
val Fragment.bookmarkzone_tv_title: TextView get() = view?.findViewById<View>(R.id.bookmarkzone_tv_title).synthetic()
