// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/videodetail_related_fragment that VideoDetailRelatedFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.videodetail_related_fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.BaseRecyclerView

private fun <T> View?.synthetic(): T = this as T

val Fragment.error_rl_root: View get() = view?.findViewById<View>(R.id.error_rl_root).synthetic()
val Fragment.scroll_comment_fl_root: View get() = view?.findViewById<View>(R.id.scroll_comment_fl_root).synthetic()
val Fragment.scroll_comment_tv_message: TextView get() = view?.findViewById<View>(R.id.scroll_comment_tv_message).synthetic()
val Fragment.video_related_rv: BaseRecyclerView get() = view?.findViewById<View>(R.id.video_related_rv).synthetic()
