/*
 * Subscribes, while a view is attached, to three ContentService sources: the bookmarked zones, the
 * theme config and the theme list. Zones go into the view state and to the view, with a flag
 * saying whether they changed. The theme is applied only once both the config and the list are
 * held.
 */
package com.welrerel.feature.zonetabcontent

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.BookmarkZones
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import dagger.Lazy
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * Keeps the news tab's pages in step with the user's bookmarked zones, and its colors with the
 * theme.
 */
class ZoneTabContentPresenter(
        private val contentService: Lazy<ContentService>,
        private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<ZoneTabContentContract.View, ZoneTabContentViewState>(), ZoneTabContentContract.Presenter {

    private var disposables = CompositeDisposable()

    override fun attachView(view: ZoneTabContentContract.View) {
        super.attachView(view)
        // a reattached view rebuilds its tabs from the zones already known
        viewState.zones?.let { view.onBookmarkZonesLoaded(it, true) }
        val io = schedulerFactory.get().ioScheduler()
        val ui = schedulerFactory.get().uiScheduler()
        // A disposed CompositeDisposable disposes whatever is later added to it, so the old one is
        // disposed and replaced. This also keeps an attach without a detach from leaving duplicate
        // subscriptions.
        disposables.dispose()
        disposables = CompositeDisposable(
                contentService.get().observeBookmarkZones().subscribeOn(io).observeOn(ui)
                        .subscribe({ zones: BookmarkZones ->
                            val changed = zones != viewState.zones
                            // changed compares, by equals, against the zones replayed above, so a
                            // first emission equal to them gives isForce false.
                            viewState.zones = zones
                            this.view?.onBookmarkZonesLoaded(zones, changed)
                        }, ErrorConsumer()),
                contentService.get().observeConfig(NewThemeConfig::class.java)
                        .onErrorResumeNext(Observable.just(NewThemeConfig(null))).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            // A failed config stream is replaced by NewThemeConfig(null), so
                            // applyTheme still receives a config.
                            viewState.themeConfig = it
                            applyTheme()
                        }, ErrorConsumer()),
                contentService.get().getThemes(false)
                        .onErrorResumeNext(Single.just(Themes(null, null))).subscribeOn(io).observeOn(ui)
                        .subscribe({
                            // A failed theme load is replaced by Themes(null, null), and
                            // applyTheme runs after whichever of the two arrives.
                            viewState.themes = it
                            applyTheme()
                        }, ErrorConsumer()))
    }

    override fun detachView() {
        disposables.dispose()
        super.detachView()
    }

    /**
     * Nothing happens until both values are held, so the second arrival applies the theme and any
     * later change applies it again.
     */
    private fun applyTheme() {
        val themes = viewState.themes ?: return
        val config = viewState.themeConfig ?: return
        view?.applyTheme(themes.getTheme(config.theme))
    }

    override fun getZonesState(): BookmarkZones? = viewState.zones

    override fun getSelectedZonePos(): Int = viewState.selectedZonePos

    override fun setSelectedZonePos(position: Int) {
        viewState.selectedZonePos = position
    }
}
