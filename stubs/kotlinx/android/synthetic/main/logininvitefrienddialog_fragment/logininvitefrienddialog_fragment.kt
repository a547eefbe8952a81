// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/logininvitefrienddialog_fragment that LoginInviteFriendDialog.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.logininvitefrienddialog_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Fragment.invite_friend_login_message: TextView get() = view?.findViewById<View>(R.id.invite_friend_login_message).synthetic()
val Fragment.invite_friend_login_title: TextView get() = view?.findViewById<View>(R.id.invite_friend_login_title).synthetic()
val Fragment.login_fl_fb: View get() = view?.findViewById<View>(R.id.login_fl_fb).synthetic()
val Fragment.login_fl_zalo: View get() = view?.findViewById<View>(R.id.login_fl_zalo).synthetic()
val Fragment.login_iv_close: View get() = view?.findViewById<View>(R.id.login_iv_close).synthetic()
val Fragment.login_popup_logo: ImageView get() = view?.findViewById<View>(R.id.login_popup_logo).synthetic()
val Fragment.referer_avatar: ImageView get() = view?.findViewById<View>(R.id.referer_avatar).synthetic()
