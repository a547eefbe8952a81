// Stand-in for the kotlin-android-extensions plugin, which cannot run with this Kotlin: the synthetic view
// properties of layout/onboarding_fragment that OnBoardingFragment.kt reads, found with findViewById.
// Like the plugin's platform types they give null when the view is not there.
@file:Suppress("UNCHECKED_CAST")

package kotlinx.android.synthetic.main.onboarding_fragment

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.welrerel.R
import com.welrerel.app.view.ProgressView

private fun <T> View?.synthetic(): T = this as T

val Fragment.onboarding_fl_next: View get() = view?.findViewById<View>(R.id.onboarding_fl_next).synthetic()
val Fragment.onboarding_pv: ProgressView get() = view?.findViewById<View>(R.id.onboarding_pv).synthetic()
val Fragment.onboarding_tv_next: TextView get() = view?.findViewById<View>(R.id.onboarding_tv_next).synthetic()
val Fragment.onboarding_vp: ViewPager get() = view?.findViewById<View>(R.id.onboarding_vp).synthetic()
