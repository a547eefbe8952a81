// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/share_dialog that ShareDialogFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.share_dialog

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

/**
 * Nothing is cached here, unlike the plugin, which remembers every view found for a fragment until
 * the fragment's view is destroyed; each property below searches the fragment's view again on
 * every read, so a view used repeatedly is best kept in a local.
 */
private fun <T> View?.synthetic(): T = this as T

val Fragment.content_iv_copy_link: ImageView get() = view?.findViewById<View>(R.id.content_iv_copy_link).synthetic()
val Fragment.content_iv_share_fb: ImageView get() = view?.findViewById<View>(R.id.content_iv_share_fb).synthetic()
val Fragment.content_iv_share_fb_mess: ImageView get() = view?.findViewById<View>(R.id.content_iv_share_fb_mess).synthetic()
val Fragment.content_iv_share_open_browser: ImageView get() = view?.findViewById<View>(R.id.content_iv_share_open_browser).synthetic()
val Fragment.content_iv_share_other: ImageView get() = view?.findViewById<View>(R.id.content_iv_share_other).synthetic()
val Fragment.content_iv_share_zalo: ImageView get() = view?.findViewById<View>(R.id.content_iv_share_zalo).synthetic()
val Fragment.content_iv_share_zalo_msg: ImageView get() = view?.findViewById<View>(R.id.content_iv_share_zalo_msg).synthetic()
val Fragment.content_iv_view_original: ImageView get() = view?.findViewById<View>(R.id.content_iv_view_original).synthetic()
val Fragment.content_ll_copy_link: View get() = view?.findViewById<View>(R.id.content_ll_copy_link).synthetic()
val Fragment.content_ll_share_fb: View get() = view?.findViewById<View>(R.id.content_ll_share_fb).synthetic()
val Fragment.content_ll_share_fb_mess: View get() = view?.findViewById<View>(R.id.content_ll_share_fb_mess).synthetic()
val Fragment.content_ll_share_open_browser: View get() = view?.findViewById<View>(R.id.content_ll_share_open_browser).synthetic()
val Fragment.content_ll_share_other: View get() = view?.findViewById<View>(R.id.content_ll_share_other).synthetic()
val Fragment.content_ll_share_zalo: View get() = view?.findViewById<View>(R.id.content_ll_share_zalo).synthetic()
val Fragment.content_ll_share_zalo_msg: View get() = view?.findViewById<View>(R.id.content_ll_share_zalo_msg).synthetic()
val Fragment.content_ll_view_original: View get() = view?.findViewById<View>(R.id.content_ll_view_original).synthetic()
val Fragment.content_tv_close: TextView get() = view?.findViewById<View>(R.id.content_tv_close).synthetic()
val Fragment.content_tv_copy_link: TextView get() = view?.findViewById<View>(R.id.content_tv_copy_link).synthetic()
val Fragment.content_tv_share_fb: TextView get() = view?.findViewById<View>(R.id.content_tv_share_fb).synthetic()
val Fragment.content_tv_share_fb_mess: TextView get() = view?.findViewById<View>(R.id.content_tv_share_fb_mess).synthetic()
val Fragment.content_tv_share_open_browser: TextView get() = view?.findViewById<View>(R.id.content_tv_share_open_browser).synthetic()
val Fragment.content_tv_share_other: TextView get() = view?.findViewById<View>(R.id.content_tv_share_other).synthetic()
val Fragment.content_tv_share_zalo: TextView get() = view?.findViewById<View>(R.id.content_tv_share_zalo).synthetic()
val Fragment.content_tv_share_zalo_msg: TextView get() = view?.findViewById<View>(R.id.content_tv_share_zalo_msg).synthetic()
val Fragment.content_tv_view_original: TextView get() = view?.findViewById<View>(R.id.content_tv_view_original).synthetic()
val Fragment.divider: View get() = view?.findViewById<View>(R.id.divider).synthetic()
val Fragment.root: View get() = view?.findViewById<View>(R.id.root).synthetic()
