/*
 * Reuses the zone content card view holder for bookmarked articles and changes only which action
 * views show. The comment view is hidden and the delete view is shown, once, at construction.
 */
package com.welrerel.feature.userbookmark.viewholder

import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.feature.zonecontenttab.viewholder.ZoneContentViewHolder2
import io.reactivex.subjects.Subject

class BookmarkCardViewHolder(
        parent: ViewGroup,
        layoutId: Int,
        coverRequestOptions: RequestOptions,
        glide: RequestManager,
        eventSubject: Subject<Any>
) : ZoneContentViewHolder2<ZoneArticleItem>(
        parent, layoutId, coverRequestOptions, glide, eventSubject
) {
    /**
     * Runs after the superclass constructor has finished, so both inherited views exist by this
     * point.
     */
    init {
        commentView.visibility = View.GONE
        deleteView.visibility = View.VISIBLE
    }
}
