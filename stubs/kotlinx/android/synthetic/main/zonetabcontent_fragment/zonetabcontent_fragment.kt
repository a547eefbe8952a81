// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/zonetabcontent_fragment that ZoneTabContentFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.zonetabcontent_fragment

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import com.welrerel.R
import com.welrerel.app.view.UnswipeableViewPager

private fun <T> View?.synthetic(): T = this as T

val Fragment.root_view: View get() = view?.findViewById<View>(R.id.root_view).synthetic()
val Fragment.zonetabcontent_divider_top: View get() = view?.findViewById<View>(R.id.zonetabcontent_divider_top).synthetic()
val Fragment.zonetabcontent_iv_cate: ImageView get() = view?.findViewById<View>(R.id.zonetabcontent_iv_cate).synthetic()
val Fragment.zonetabcontent_iv_nav: ImageView get() = view?.findViewById<View>(R.id.zonetabcontent_iv_nav).synthetic()
val Fragment.zonetabcontent_iv_search: ImageView get() = view?.findViewById<View>(R.id.zonetabcontent_iv_search).synthetic()
val Fragment.zonetabcontent_iv_spotlight: ImageView get() = view?.findViewById<View>(R.id.zonetabcontent_iv_spotlight).synthetic()
val Fragment.zonetabcontent_tl: TabLayout get() = view?.findViewById<View>(R.id.zonetabcontent_tl).synthetic()
val Fragment.zonetabcontent_vp: UnswipeableViewPager get() = view?.findViewById<View>(R.id.zonetabcontent_vp).synthetic()
