/*
 * Builds what a spotlight popup fragment needs: a Glide RequestManager bound to that fragment, the
 * pager adapter and the presenter.
 */
package com.welrerel.feature.spotlightpopupdialog

import dagger.Lazy
import android.support.v4.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.welrerel.data.ContentCache
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class SpotlightPopupFactory(private val fragment: Fragment) {
    /**
     * Calls Glide.with on every access, so image loads follow the fragment's lifecycle.
     */
    val glide: RequestManager
        get() = Glide.with(fragment)

    /**
     * Uses the glide argument rather than the factory's own property, so the caller chooses the
     * RequestManager.
     */
    fun createSpotlightAdapter(coverRequestOptions: RequestOptions, publisherRequestOptions: RequestOptions, glide: RequestManager): SpotlightAdapter {
        return SpotlightAdapter(coverRequestOptions, publisherRequestOptions, glide)
    }

    /**
     * Dependencies arrive wrapped in Lazy and are passed through unchanged.
     */
    fun createPresenter(useCaseFactory: Lazy<ContentService>,
                        schedulerFactory: Lazy<SchedulerFactory>,
                        dataCache: Lazy<ContentCache>): SpotlightPopupContract.Presenter {
        return SpotlightPopupPresenter(useCaseFactory, schedulerFactory, dataCache)
    }

}
