// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/answerdialog_activity that AnswerDialogActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.answerdialog_activity

import android.app.Activity
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.BetterEditText

private fun <T> View?.synthetic(): T = this as T

val Activity.answerdialog_et_input: BetterEditText get() = findViewById<View>(R.id.answerdialog_et_input).synthetic()
val Activity.answerdialog_fl_comment: NestedScrollView get() = findViewById<View>(R.id.answerdialog_fl_comment).synthetic()
val Activity.answerdialog_iv_close: ImageView get() = findViewById<View>(R.id.answerdialog_iv_close).synthetic()
val Activity.answerdialog_ll_appbar: View get() = findViewById<View>(R.id.answerdialog_ll_appbar).synthetic()
val Activity.answerdialog_status_bar: View get() = findViewById<View>(R.id.answerdialog_status_bar).synthetic()
val Activity.answerdialog_tv_send: TextView get() = findViewById<View>(R.id.answerdialog_tv_send).synthetic()
val Activity.answerdialog_tv_title: TextView get() = findViewById<View>(R.id.answerdialog_tv_title).synthetic()
val Activity.root: View get() = findViewById<View>(R.id.root).synthetic()
