/*
 * Keeps the screen's data in BlockZoneState and rebuilds the rows whenever the publishers or the
 * theme change. The store's publisher stream and the theme streams write into the state and call
 * showItems. showItems builds the rows through the item builder, caches them in the state and
 * hands them to the view. Subscriptions start on the first attach and end in onDestroy.
 */
package com.welrerel.feature.blockzone.blockzone

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.scheduling.followOnUi
import com.welrerel.app.scheduling.followTheme
import com.welrerel.app.scheduling.runOnIo
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Publisher
import dagger.Lazy
import io.reactivex.disposables.CompositeDisposable

/**
 * Keeps the blocked publishers (the store's list, as the add-zone screen saves it) on screen with
 * the current theme, and unblocks a publisher by saving the list without it.
 */
class BlockZonePresenter(
        private val useCaseFactory: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>,
        private val itemBuilder: Lazy<BlockZoneItemBuilder>
) : BasePresenter<BlockZoneContract.View, BlockZoneState>(), BlockZoneContract.Presenter {

    private val disposables = CompositeDisposable()

    override fun attachView(view: BlockZoneContract.View) {
        super.attachView(view)
        viewState.items?.let { view.showItems(it) }
        // On a later attach, the cached rows shown above are enough. The running subscriptions are
        // kept rather than added a second time.
        if (disposables.size() > 0) return
        disposables.add(useCaseFactory.get().observeAllPublishers().followOnUi(schedulerFactory.get()) {
            viewState.publishers = it
            showItems()
        })
        followTheme(useCaseFactory.get(), schedulerFactory.get(), { viewState.themeConfig = it }, { viewState.themes = it }) {
            showItems()
        }.forEach { disposables.add(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * Saves the stored list without this publisher; nothing is removed from the state here. Rows
     * change only when the publisher stream emits the saved list. Before the first emission,
     * publishers is null and the call does nothing.
     */
    override fun removePublisher(publisher: Publisher) {
        val publishers = viewState.publishers ?: return
        disposables.add(useCaseFactory.get().saveFollowedPublishers(publishers - publisher).runOnIo(schedulerFactory.get()))
    }

    private fun theme() = viewState.themes?.getTheme(viewState.themeConfig?.theme)

    private fun showItems() {
        // No rows are built until the publisher list arrives, even if the theme came first.
        // theme() may be null, and then the builder gets null.
        val publishers = viewState.publishers ?: return
        val items = itemBuilder.get().buildItems(publishers, theme())
        viewState.items = items
        view?.showItems(items)
    }
}
