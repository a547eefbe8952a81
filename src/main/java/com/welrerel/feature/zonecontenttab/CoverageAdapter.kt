/*
 * Cached pager adapter that inflates a coverage layout per page and binds each ZoneContentItem
 * with its rank, handing every page the same eventSubject; null items are skipped and releaseView
 * does nothing.
 */
package com.welrerel.feature.zonecontenttab

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welrerel.R
import com.welrerel.app.adapter.base.CachedPagerAdapter
import com.welrerel.feature.zonecontenttab.item.ZoneContentItem
import io.reactivex.subjects.Subject

class CoverageAdapter(private val eventSubject: Subject<Any>) : CachedPagerAdapter<CoverageItemViewWrapper, ZoneContentItem>() {
    /**
     * The inflated layout's root must be a CoverageItemViewWrapper, or this cast throws.
     */
    override fun createView(container: ViewGroup, viewType: Int): CoverageItemViewWrapper
            = LayoutInflater.from(container.context)
            .inflate(R.layout.zonecontenttab_item_coverage, container, false) as CoverageItemViewWrapper

    override fun releaseView(view: CoverageItemViewWrapper) {

    }

    override fun bindView(view: CoverageItemViewWrapper, position: Int) {
        getItem(position)?.run {
            view.bind(rank, this, eventSubject)
        }
    }
}
