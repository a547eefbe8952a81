// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/loginzingcampagindialog_fragment that LoginZingCampaignDialog.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.loginzingcampagindialog_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Fragment.login_fl_zalo: View get() = view?.findViewById<View>(R.id.login_fl_zalo).synthetic()
val Fragment.login_iv_close: View get() = view?.findViewById<View>(R.id.login_iv_close).synthetic()
val Fragment.zing_campaign_message: TextView get() = view?.findViewById<View>(R.id.zing_campaign_message).synthetic()
val Fragment.zing_campaign_title: TextView get() = view?.findViewById<View>(R.id.zing_campaign_title).synthetic()
