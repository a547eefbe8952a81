// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/webtab_fragment that WebTabFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.webtab_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.webkit.WebView
import com.welrerel.R
import com.welrerel.app.view.ProgressView

private fun <T> View?.synthetic(): T = this as T

val Fragment.webview_pv_progress: ProgressView get() = view?.findViewById<View>(R.id.webview_pv_progress).synthetic()
val Fragment.webview_wv: WebView get() = view?.findViewById<View>(R.id.webview_wv).synthetic()
