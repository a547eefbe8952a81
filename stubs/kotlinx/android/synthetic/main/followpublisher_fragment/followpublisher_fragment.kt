// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/followpublisher_fragment that FollowPublisherFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.followpublisher_fragment

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Fragment.followpublisher_fl_toolbar: View get() = view?.findViewById<View>(R.id.followpublisher_fl_toolbar).synthetic()
val Fragment.followpublisher_iv_avatar: ImageView get() = view?.findViewById<View>(R.id.followpublisher_iv_avatar).synthetic()
val Fragment.followpublisher_iv_back: View get() = view?.findViewById<View>(R.id.followpublisher_iv_back).synthetic()
val Fragment.followpublisher_ll_login: View get() = view?.findViewById<View>(R.id.followpublisher_ll_login).synthetic()
val Fragment.followpublisher_rv: RecyclerView get() = view?.findViewById<View>(R.id.followpublisher_rv).synthetic()
val Fragment.followpublisher_tv_message: TextView get() = view?.findViewById<View>(R.id.followpublisher_tv_message).synthetic()
val Fragment.followpublisher_tv_name: TextView get() = view?.findViewById<View>(R.id.followpublisher_tv_name).synthetic()
val Fragment.followpublisher_tv_title: TextView get() = view?.findViewById<View>(R.id.followpublisher_tv_title).synthetic()
