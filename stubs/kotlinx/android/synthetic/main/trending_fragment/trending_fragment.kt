// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/trending_fragment that TrendingFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.trending_fragment

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.BaseRecyclerView

private fun <T> View?.synthetic(): T = this as T

val Fragment.root_view: View get() = view?.findViewById<View>(R.id.root_view).synthetic()
val Fragment.trending_divider_top: View get() = view?.findViewById<View>(R.id.trending_divider_top).synthetic()
val Fragment.trending_iv_nav: ImageView get() = view?.findViewById<View>(R.id.trending_iv_nav).synthetic()
val Fragment.trending_rv: BaseRecyclerView get() = view?.findViewById<View>(R.id.trending_rv).synthetic()
val Fragment.trending_srl: SwipeRefreshLayout get() = view?.findViewById<View>(R.id.trending_srl).synthetic()
val Fragment.trending_tv_title: TextView get() = view?.findViewById<View>(R.id.trending_tv_title).synthetic()
