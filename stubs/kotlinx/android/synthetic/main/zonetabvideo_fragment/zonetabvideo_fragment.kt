// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/zonetabvideo_fragment that ZoneTabVideoFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.zonetabvideo_fragment

import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Fragment.root_view: View get() = view?.findViewById<View>(R.id.root_view).synthetic()
val Fragment.toolbar: View get() = view?.findViewById<View>(R.id.toolbar).synthetic()
val Fragment.zonetabvideo_appbar: AppBarLayout get() = view?.findViewById<View>(R.id.zonetabvideo_appbar).synthetic()
val Fragment.zonetabvideo_divider_top: View get() = view?.findViewById<View>(R.id.zonetabvideo_divider_top).synthetic()
val Fragment.zonetabvideo_iv_nav: ImageView get() = view?.findViewById<View>(R.id.zonetabvideo_iv_nav).synthetic()
val Fragment.zonetabvideo_status_bar: View get() = view?.findViewById<View>(R.id.zonetabvideo_status_bar).synthetic()
val Fragment.zonetabvideo_tl: TabLayout get() = view?.findViewById<View>(R.id.zonetabvideo_tl).synthetic()
val Fragment.zonetabvideo_v: View get() = view?.findViewById<View>(R.id.zonetabvideo_v).synthetic()
val Fragment.zonetabvideo_vp: ViewPager get() = view?.findViewById<View>(R.id.zonetabvideo_vp).synthetic()
