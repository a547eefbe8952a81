// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/questionpage_activity that QuestionPageActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.questionpage_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.UnswipeableViewPager

private fun <T> View?.synthetic(): T = this as T

val Activity.questionpage_divider_top: View get() = findViewById<View>(R.id.questionpage_divider_top).synthetic()
val Activity.questionpage_iv_back: ImageView get() = findViewById<View>(R.id.questionpage_iv_back).synthetic()
val Activity.questionpage_iv_close_stack: ImageView get() = findViewById<View>(R.id.questionpage_iv_close_stack).synthetic()
val Activity.questionpage_ll_appbar: View get() = findViewById<View>(R.id.questionpage_ll_appbar).synthetic()
val Activity.questionpage_status_bar: View get() = findViewById<View>(R.id.questionpage_status_bar).synthetic()
val Activity.questionpage_tv_related: TextView get() = findViewById<View>(R.id.questionpage_tv_related).synthetic()
val Activity.questionpage_vp: UnswipeableViewPager get() = findViewById<View>(R.id.questionpage_vp).synthetic()
