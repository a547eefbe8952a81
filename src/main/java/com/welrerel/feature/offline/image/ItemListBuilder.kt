/*
 * Loads the article's images once and keeps them, along with the page index, in the view state. On
 * attach, stored images are shown at once. Otherwise the content bundle is read on the io
 * scheduler, turned into images by ContentContract, and delivered on the ui scheduler.
 * onPageSelected only updates the index, so a later attach reopens the same page.
 */
package com.welrerel.feature.offline.image

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import dagger.Lazy
import io.reactivex.disposables.Disposable

/**
 * The offline image viewer's presenter (the name its module gives it): reads the stored article,
 * builds its images once and keeps the page the user is on.
 */
class ItemListBuilder(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val itemBuilder: Lazy<ContentContract>
) : BasePresenter<BookmarkZoneContract.View, ImageScreen2>(), BookmarkZoneContract.Presenter {

    private var disposable: Disposable? = null

    override fun attachView(view: BookmarkZoneContract.View) {
        super.attachView(view)
        val images = viewState.images
        // Images already in the view state are shown without a new load, at the last selected
        // index.
        if (images != null) {
            view.showImages(images, viewState.index)
            return
        }
        // Drops any load left from an earlier attach, so only one subscription writes the result.
        disposable?.dispose()
        disposable = useCaseFactory.get().getContentBundle(viewState.contentId)
                .map { itemBuilder.get().buildImages(viewState.zoneId, it.bodies) }
                .subscribeOn(schedulerFactory.get().ioScheduler())
                .observeOn(schedulerFactory.get().uiScheduler())
                .subscribe({
                    viewState.images = it
                    // Reads the current view, which may have been detached or replaced by the time
                    // the load ends; the images are stored either way.
                    this.view?.showImages(it, viewState.index)
                }, ErrorConsumer())
    }

    override fun onPageSelected(index: Int) {
        viewState.index = index
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a load still running when the presenter goes away.
        disposable?.dispose()
    }
}
