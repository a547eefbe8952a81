/*
 * A RecyclerView base that turns off item change animations, catches exceptions thrown during its
 * layout pass, can tint its vertical scrollbar thumb through reflection, and switches its left and
 * right padding between two dimension resources by orientation. Every constructor applies the same
 * animator setting. The padding changes only when the owner calls setOrientation, since nothing in
 * this class reacts to configuration changes by itself.
 */
package com.welrerel.app.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.util.AttributeSet
import android.view.View
import binding.ViewBinder
import com.welrerel.R

open class BaseRecyclerView : RecyclerView {

    /**
     * Horizontal padding that setOrientation applies to both the left and right sides for each
     * orientation.
     */
    private val paddingPortrait: Int by ViewBinder.bindDimen(this, R.dimen.paddingListPort)
    private val paddingLandscape: Int by ViewBinder.bindDimen(this, R.dimen.paddingListLand)

    constructor(context: Context) : super(context) {
        (itemAnimator as? SimpleItemAnimator)?.run {
            supportsChangeAnimations = false
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        (itemAnimator as? SimpleItemAnimator)?.run {
            supportsChangeAnimations = false
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        (itemAnimator as? SimpleItemAnimator)?.run {
            supportsChangeAnimations = false
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Any exception from the RecyclerView layout pass is printed and dropped instead of
        // reaching the view hierarchy.
        try {
            super.onLayout(changed, l, t, r, b)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Tints the vertical scrollbar thumb through the View's private scroll cache
    fun setScrollBarColor(color: Int) {
        // Any reflection failure, such as a field or method absent on the running platform, is
        // ignored, and the thumb stays as it was.
        try {
            val mScrollCacheField = View::class.java.getDeclaredField("mScrollCache")
            mScrollCacheField.isAccessible = true
            // If the scroll cache was never created, this is null, and the next line throws a
            // NullPointerException, which the catch below absorbs.
            val mScrollCache = mScrollCacheField.get(this)

            val scrollBarField = mScrollCache.javaClass.getDeclaredField("scrollBar")
            scrollBarField.isAccessible = true
            val scrollBar = scrollBarField.get(mScrollCache)

            val method = scrollBar.javaClass.getDeclaredMethod("setVerticalThumbDrawable", Drawable::class.java)
            method.isAccessible = true
            method.invoke(scrollBar, ColorDrawable(color))
        } catch (ignored: Exception) {
        }
    }

    fun setOrientation(newOrientation: Int) {
        // Only the left and right padding change, and the top and bottom keep their current
        // values. Any other value, such as ORIENTATION_UNDEFINED, leaves the padding untouched.
        when (newOrientation) {
            Configuration.ORIENTATION_PORTRAIT -> {
                setPadding(paddingPortrait, paddingTop, paddingPortrait, paddingBottom)
            }
            Configuration.ORIENTATION_LANDSCAPE -> {
                setPadding(paddingLandscape, paddingTop, paddingLandscape, paddingBottom)
            }
            else -> {}
        }
    }
}
