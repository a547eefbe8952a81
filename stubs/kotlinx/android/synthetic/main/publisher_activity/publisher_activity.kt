// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/publisher_activity that CategoryActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.publisher_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.welrerel.R
import com.welrerel.app.view.BaseRecyclerView
import com.welrerel.app.view.BetterEditText

private fun <T> View?.synthetic(): T = this as T

val Activity.publisher_divider_top: View get() = findViewById<View>(R.id.publisher_divider_top).synthetic()
val Activity.publisher_et_search: BetterEditText get() = findViewById<View>(R.id.publisher_et_search).synthetic()
val Activity.publisher_iv_back: ImageView get() = findViewById<View>(R.id.publisher_iv_back).synthetic()
val Activity.publisher_iv_clear: View get() = findViewById<View>(R.id.publisher_iv_clear).synthetic()
val Activity.publisher_iv_nav: ImageView get() = findViewById<View>(R.id.publisher_iv_nav).synthetic()
val Activity.publisher_ll_input: View get() = findViewById<View>(R.id.publisher_ll_input).synthetic()
val Activity.publisher_rv: BaseRecyclerView get() = findViewById<View>(R.id.publisher_rv).synthetic()
