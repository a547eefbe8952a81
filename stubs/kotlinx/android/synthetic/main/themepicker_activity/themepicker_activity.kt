// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/themepicker_activity that ThemePickerActivity.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.themepicker_activity

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welrerel.R

private fun <T> View?.synthetic(): T = this as T

val Activity.themepicker_iv_back: ImageView get() = findViewById<View>(R.id.themepicker_iv_back).synthetic()
val Activity.themepicker_iv_nav: ImageView get() = findViewById<View>(R.id.themepicker_iv_nav).synthetic()
val Activity.themepicker_tv_picker: RecyclerView get() = findViewById<View>(R.id.themepicker_tv_picker).synthetic()
val Activity.themepicker_tv_preview: RecyclerView get() = findViewById<View>(R.id.themepicker_tv_preview).synthetic()
val Activity.themepicker_tv_preview_title: TextView get() = findViewById<View>(R.id.themepicker_tv_preview_title).synthetic()
val Activity.themepicker_tv_title: TextView get() = findViewById<View>(R.id.themepicker_tv_title).synthetic()
val Activity.themepicker_tv_title1: TextView get() = findViewById<View>(R.id.themepicker_tv_title1).synthetic()
