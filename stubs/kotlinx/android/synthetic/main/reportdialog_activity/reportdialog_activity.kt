// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/reportdialog_activity that ReportDialogActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.reportdialog_activity

import android.app.Activity
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.CheckedFrameLayout
import com.welrerel.app.view.ProgressView

/**
 * The plugin remembers each view it has found on the activity, but this helper does not, so every
 * read of a property below searches the activity's layout again with findViewById.
 */
private fun <T> View?.synthetic(): T = this as T

val Activity.report_et_input: EditText get() = findViewById<View>(R.id.report_et_input).synthetic()
val Activity.report_fl_content: View get() = findViewById<View>(R.id.report_fl_content).synthetic()
val Activity.report_fl_hide: View get() = findViewById<View>(R.id.report_fl_hide).synthetic()
val Activity.report_fl_option: ViewGroup get() = findViewById<View>(R.id.report_fl_option).synthetic()
val Activity.report_fl_root: View get() = findViewById<View>(R.id.report_fl_root).synthetic()
val Activity.report_fl_send: CheckedFrameLayout get() = findViewById<View>(R.id.report_fl_send).synthetic()
val Activity.report_iv_avatar: ImageView get() = findViewById<View>(R.id.report_iv_avatar).synthetic()
val Activity.report_iv_cancel: View get() = findViewById<View>(R.id.report_iv_cancel).synthetic()
val Activity.report_ll_container: View get() = findViewById<View>(R.id.report_ll_container).synthetic()
val Activity.report_pv_sending: ProgressView get() = findViewById<View>(R.id.report_pv_sending).synthetic()
val Activity.report_sc_hide: SwitchCompat get() = findViewById<View>(R.id.report_sc_hide).synthetic()
val Activity.report_tv_error: View get() = findViewById<View>(R.id.report_tv_error).synthetic()
val Activity.report_tv_message: TextView get() = findViewById<View>(R.id.report_tv_message).synthetic()
val Activity.report_tv_title: TextView get() = findViewById<View>(R.id.report_tv_title).synthetic()
val Activity.report_tv_title1: TextView get() = findViewById<View>(R.id.report_tv_title1).synthetic()
