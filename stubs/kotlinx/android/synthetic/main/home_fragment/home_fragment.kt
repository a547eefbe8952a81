// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/home_fragment that HomeFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.home_fragment

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.welrerel.R
import com.welrerel.app.view.HomeTabView

private fun <T> View?.synthetic(): T = this as T

val Fragment.home_divider: View get() = view?.findViewById<View>(R.id.home_divider).synthetic()
val Fragment.home_iv_tab_bar: ImageView get() = view?.findViewById<View>(R.id.home_iv_tab_bar).synthetic()
val Fragment.home_mtv: HomeTabView get() = view?.findViewById<View>(R.id.home_mtv).synthetic()
val Fragment.home_vp: ViewPager get() = view?.findViewById<View>(R.id.home_vp).synthetic()
