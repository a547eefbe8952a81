/*
 * Reuses the zone content view holder for a ZoneArticleItem, but starts with the primary view
 * hidden and the alternate view shown. All constructor parameters pass straight through to
 * ZoneContentViewHolder2.
 */
package com.welrerel.feature.userhistory.viewholder

import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.RequestManager
import com.welrerel.feature.zonecontenttab.item.ZoneArticleItem
import com.welrerel.feature.zonecontenttab.viewholder.ZoneContentViewHolder2
import io.reactivex.subjects.Subject

class CoverViewHolder(
        parent: ViewGroup,
        layoutRes: Int,
        coverRequestOptions: RequestOptions,
        glide: RequestManager,
        eventSubject: Subject<Any>
) : ZoneContentViewHolder2<ZoneArticleItem>(parent, layoutRes, coverRequestOptions, glide, eventSubject) {

    /**
     * Runs once at construction, and GONE also drops the primary view from layout.
     */
    init {
        getPrimaryView().visibility = View.GONE
        getAlternateView().visibility = View.VISIBLE
    }
}
