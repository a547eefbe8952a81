// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/search_activity that SearchActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.search_activity

import android.app.Activity
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.app.view.BetterEditText

private fun <T> View?.synthetic(): T = this as T

val Activity.search_et_search: BetterEditText get() = findViewById<View>(R.id.search_et_search).synthetic()
val Activity.search_fl_bottom: View get() = findViewById<View>(R.id.search_fl_bottom).synthetic()
val Activity.search_iv_clear: View get() = findViewById<View>(R.id.search_iv_clear).synthetic()
val Activity.search_iv_nav: ImageView get() = findViewById<View>(R.id.search_iv_nav).synthetic()
val Activity.search_ll_input: View get() = findViewById<View>(R.id.search_ll_input).synthetic()
val Activity.search_rv: BaseRecyclerView get() = findViewById<View>(R.id.search_rv).synthetic()
val Activity.search_srl: SwipeRefreshLayout get() = findViewById<View>(R.id.search_srl).synthetic()
val Activity.search_tv_back: TextView get() = findViewById<View>(R.id.search_tv_back).synthetic()
