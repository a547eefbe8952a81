package com.welrerel.app.view.transformer

import android.support.v4.view.ViewPager
import android.view.View
import com.welrerel.app.view.SpotlightView

/**
 * The spotlight carousel: the page in the middle is upright at full size; the pages beside it, which show past the
 * pager's side padding ([paddingPercentage] of its width), lean by up to [rotationFactor] degrees, shrink to [scale] and
 * move [pageMargin] px towards the middle. With [updatePage], the page of [curContentId] is drawn as the middle one
 * (the carousel is being laid out again around it).
 */
class SpotlightPageTransformer(
        private val rotationFactor: Int,
        private val pageMargin: Int,
        private val scale: Float,
        private val paddingPercentage: Float,
        private val updatePage: Boolean,
        private val curContentId: String?
) : ViewPager.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val isCurrent = updatePage && curContentId != null && (page as? SpotlightView)?.contentId == curContentId
        val offset = if (isCurrent) 0f else (position - paddingPercentage).coerceIn(-1f, 1f)
        val distance = Math.abs(offset)
        page.rotation = rotationFactor * offset
        page.scaleX = 1f - (1f - scale) * distance
        page.scaleY = 1f - (1f - scale) * distance
        page.translationX = -pageMargin * offset
    }
}
