/*
 * Binds an article item into the inherited zone-content layout, first setting the cover's top
 * margin and the title's top padding to the vertical content spacing. The adjustment is skipped
 * when the video flag matches the previously bound item's, and all other binding is left to the
 * base holder.
 */
package com.welrerel.feature.content.viewholder

import android.view.ViewGroup
import binding.bindDimen
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.R
import com.welrerel.app.view.AdjustPaddingTextView
import com.welrerel.feature.content.item.ArticleItem
import com.welrerel.feature.zonecontenttab.viewholder.ZoneContentViewHolder2
import io.reactivex.subjects.Subject

class ContentCaptionHolder(
    parent: ViewGroup, viewType: Int,
    coverRequestOptions: RequestOptions,
    glide: RequestManager,
    eventSubject: Subject<Any>
) : ZoneContentViewHolder2<ArticleItem>(parent, viewType, coverRequestOptions, glide, eventSubject) {

    internal val mContentPaddingVertical by bindDimen(R.dimen.contentPaddingVertical)

    override fun setItem(item: ArticleItem) {
        val oldItem = this.item
        // On the first bind oldItem?.hasVideo() is null, which never equals a Boolean, so the
        // spacing is always applied. With a video, the top spacing is halved.
        if (oldItem?.hasVideo() != item.hasVideo()) {
            val params = coverView.layoutParams as ViewGroup.MarginLayoutParams
            params.setMargins(
                params.leftMargin, if (item.hasVideo()) mContentPaddingVertical / 2 else mContentPaddingVertical,
                params.rightMargin, params.bottomMargin
            )
            // Reassigning layoutParams makes the view take up the changed margins; editing the
            // params object alone would not request a new layout.
            coverView.layoutParams = params
            (titleView as? AdjustPaddingTextView)?.topPadding = if (item.hasVideo()) mContentPaddingVertical / 2 else mContentPaddingVertical
        }
        // Called last because the base call replaces this.item, which the check above reads as the
        // previous item.
        super.setItem(item)
    }
}
