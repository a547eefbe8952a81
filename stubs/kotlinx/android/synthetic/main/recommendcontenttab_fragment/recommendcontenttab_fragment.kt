// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/recommendcontenttab_fragment that RecommendContentTabFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.recommendcontenttab_fragment

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.CardView
import android.view.View
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.BaseRecyclerView

private fun <T> View?.synthetic(): T = this as T

val Fragment.refresh_cv: CardView get() = view?.findViewById<View>(R.id.refresh_cv).synthetic()
val Fragment.refresh_fl_root: View get() = view?.findViewById<View>(R.id.refresh_fl_root).synthetic()
val Fragment.refresh_tv: TextView get() = view?.findViewById<View>(R.id.refresh_tv).synthetic()
val Fragment.zonecontent_rv: BaseRecyclerView get() = view?.findViewById<View>(R.id.zonecontent_rv).synthetic()
val Fragment.zonecontent_srl: SwipeRefreshLayout get() = view?.findViewById<View>(R.id.zonecontent_srl).synthetic()
