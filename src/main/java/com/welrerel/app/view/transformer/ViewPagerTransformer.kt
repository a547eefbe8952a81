package com.welrerel.app.view.transformer

import android.support.v4.view.ViewPager
import android.view.View

/**
 * The channel pages' paging: the page leaving to the left slides away as usual, the page coming from the right rises
 * from behind it, growing from 85 % and fading in.
 */
class ViewPagerTransformer : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        when {
            position <= 0f || position > 1f -> {
                page.alpha = if (position < -1f || position > 1f) 0f else 1f
                page.translationX = 0f
                page.scaleX = 1f
                page.scaleY = 1f
            }
            else -> {
                page.alpha = 1f - position
                // Held in place against the pager's own slide.
                page.translationX = page.width * -position
                val scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position)
                page.scaleX = scale
                page.scaleY = scale
            }
        }
    }

    private companion object {
        const val MIN_SCALE = 0.85f
    }
}
