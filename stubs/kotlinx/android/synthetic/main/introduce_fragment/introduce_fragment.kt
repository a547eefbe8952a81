// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/introduce_fragment that IntroduceFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.introduce_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Fragment.introduce_fl_login_zalo: View get() = view?.findViewById<View>(R.id.introduce_fl_login_zalo).synthetic()
val Fragment.introduce_iv_logo: ImageView get() = view?.findViewById<View>(R.id.introduce_iv_logo).synthetic()
val Fragment.introduce_tv_message: TextView get() = view?.findViewById<View>(R.id.introduce_tv_message).synthetic()
val Fragment.introduce_tv_skip: View get() = view?.findViewById<View>(R.id.introduce_tv_skip).synthetic()
val Fragment.introduce_tv_title: TextView get() = view?.findViewById<View>(R.id.introduce_tv_title).synthetic()
