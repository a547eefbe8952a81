// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/followpublisher_activity that FollowPublisherActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.followpublisher_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.BaseRecyclerView

private fun <T> View?.synthetic(): T = this as T

val Activity.followpublisher_divider_top: View get() = findViewById<View>(R.id.followpublisher_divider_top).synthetic()
val Activity.followpublisher_iv_back: ImageView get() = findViewById<View>(R.id.followpublisher_iv_back).synthetic()
val Activity.followpublisher_iv_nav: ImageView get() = findViewById<View>(R.id.followpublisher_iv_nav).synthetic()
val Activity.followpublisher_rv: BaseRecyclerView get() = findViewById<View>(R.id.followpublisher_rv).synthetic()
val Activity.followpublisher_tv_title: TextView get() = findViewById<View>(R.id.followpublisher_tv_title).synthetic()
