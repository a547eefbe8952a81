/*
 * Presenter for a publisher profile screen that keeps all loaded data in a shared
 * PublisherProfileState and redraws the view from it. On attach it redraws from whatever the state
 * already holds, then subscribes to theme config, zone setting, themes and the current user, and
 * loads the profile if none is cached. Each stream is fetched on the io scheduler, written into
 * the state on the shared worker scheduler, and handed to the view on the computation scheduler.
 * Follow toggles go through setBookmarked, whose followInProgress flag makes repeat taps return
 * early and makes status reloads skip their result. onDestroy disposes every subscription.
 */
package com.welrerel.feature.publisherprofile

import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.Publisher
import com.welrerel.repository.model.PublisherProfile
import com.welrerel.repository.model.User
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.exception.AuthenticateException
import com.welrerel.repository.model.theme.Themes
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit

class PublisherProfilePresenter(
    private val useCaseFactory: Lazy<ContentService>,
    private val schedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<PublisherProfileContract.ProfileView,PublisherProfileState>(), PublisherProfileContract.ProfilePresenter {

    private var themeConfigSubscription: Disposable? = null

    private var zoneSettingSubscription: Disposable? = null

    private var themesSubscription: Disposable? = null

    private var userSubscription: Disposable? = null

    private var followStateSubscription: Disposable? = null

    private var followSubscription: Disposable? = null

    private var followingSubscription: Disposable? = null

    private var profileSubscription: Disposable? = null

    /**
     * Built once on first use and shared by every stream that writes into viewState.
     */
    private val workerScheduler by lazy { schedulerFactory.get().newThreadScheduler() }
    /**
     * Carries the before/after comparison out of map so the subscriber redraws zone types only
     * when the zone setting actually differs.
     */
    private inner class ZoneChangeFlag(val isZoneChanged: Boolean)

    override fun attachView(view: PublisherProfileContract.ProfileView) {
        super.attachView(view)
        /**
         * These two calls redraw from state that is already cached, such as after the view is
         * re-attached, before any stream delivers.
         */
        updateZoneTypes()
        updateTheme()
        observeThemeConfig()
        observeZoneSetting()
        observeThemes()
        observeUser()
        /**
         * With force = false, a profile that is already cached is not fetched again.
         */
        loadProfile(force = false)
    }

    override fun onDestroy() {
        super.onDestroy()
        themeConfigSubscription?.dispose()
        zoneSettingSubscription?.dispose()
        themesSubscription?.dispose()
        userSubscription?.dispose()
        followStateSubscription?.dispose()
        followSubscription?.dispose()
        followingSubscription?.dispose()
        profileSubscription?.dispose()
    }

    override fun activate() {
        super.activate()
        // Follow status is tied to a user, so before observeUser delivers one nothing is fetched
        // here.
        if (viewState.user != null) loadFollowingStatus()
    }

    override fun getDetail(): ThemeConfig2? {
        return viewState.themes?.getTheme(viewState.themeConfig?.theme)
    }

    override fun getUser(): User? {
        return viewState.user
    }

    override fun getFollowedFlag(): Boolean? {
        return viewState.followStatus
    }

    override fun setFollowed(followed: Boolean?) {
        viewState.followStatus = followed
    }

    override fun isFollowing(): Boolean {
        return viewState.followInProgress
    }

    override fun setBookmarked(followed: Boolean) {
        // Returns at once while a request runs, so rapid taps start only one request.
        if (viewState.followInProgress) return
        viewState.followInProgress = true
        view?.setFollowing(true)
        // Before the profile has loaded, a Publisher is built from the screen's tabIndex, name and
        // slug.
        val publisher = viewState.publisherProfile?.publisher
            ?: Publisher(viewState.screen.tabIndex, viewState.screen.name, viewState.screen.slug)
        followSubscription?.dispose()
        // the result is delivered no earlier than 500 ms after the request starts
        followSubscription = Single.zip(
            useCaseFactory.get()
                .setPublisherFollowed(publisher, followed, "pub_profile")
                .toSingle { true },
            Single.timer(500, TimeUnit.MILLISECONDS),
            BiFunction<Boolean, Long, Unit> { _, _ -> })
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                // On success the requested value becomes followStatus directly, with no re-fetch.
                viewState.followInProgress = false
                viewState.followStatus = followed
                view?.setFollowing(false)

                view?.setLoading(followed)
                view?.setBookmarking(followed)
            }, object : ErrorConsumer() {
                override fun accept(t: Throwable) {
                    super.accept(t)
                    viewState.followInProgress = false
                    view?.setFollowing(false)
                    // An authentication failure shows the follow action instead of an error, and
                    // followStatus keeps its old value.
                    if (t is AuthenticateException) {
                        view?.showFollowAction(PublisherProfileContract.ProfileAction.FOLLOWING)
                    } else {
                        view?.showError(t, followed)
                    }
                }
            })
    }

    override fun getPageIndex(): Int {
        return viewState.selectedIndex
    }

    override fun setPageIndex(index: Int) {
        viewState.selectedIndex = index
    }

    override fun getPublisherProfile(): PublisherProfile? {
        return viewState.publisherProfile
    }

    override fun refresh() {
        loadFollowingStatus()
    }

    override fun load() {
        loadProfile(force = true)
    }

    private fun updateZoneTypes() {
        val zoneSetting = viewState.setting?.zoneSetting
        val publisherProfile = viewState.publisherProfile
        // Called both after the setting arrives and after the profile loads, so whichever of the
        // two comes second draws the details.
        if (zoneSetting != null && publisherProfile != null) {
            view?.showPublisherDetails(zoneSetting.getPublisherTypeNames(), publisherProfile)
        }
    }

    private fun updateTheme() {
        val themes = viewState.themes
        val newThemeConfig = viewState.themeConfig
        // Like updateZoneTypes, this draws only once both themes and the theme config are present.
        if (themes != null && newThemeConfig != null) {
            view?.showProfile(themes.getTheme(newThemeConfig.theme))
        }
    }

    private fun observeThemeConfig() {
        themeConfigSubscription?.dispose()
        // A failed config read becomes NewThemeConfig(null), and the filter drops values equal to
        // the cached one so unchanged configs cause no redraw.
        themeConfigSubscription = useCaseFactory.get()
            .observeConfig(NewThemeConfig::class.java)
            .onErrorReturn { NewThemeConfig(null) }
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.themeConfig }
            .map { viewState.themeConfig = it }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({ updateTheme() }, ErrorConsumer())
    }

    private fun observeZoneSetting() {
        zoneSettingSubscription?.dispose()
        zoneSettingSubscription = useCaseFactory.get()
            .getSetting(false)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { setting ->
                val zoneChanged = setting.zoneSetting != viewState.setting?.zoneSetting
                viewState.setting = setting
                ZoneChangeFlag(zoneChanged)
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                if (it.isZoneChanged) updateZoneTypes()
            }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesSubscription?.dispose()
        themesSubscription = useCaseFactory.get()
            .getThemes(false)
            .onErrorResumeNext { _: Throwable -> Single.just(Themes(null, null)) }
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it != viewState.themes }
            .map { viewState.themes = it }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({ updateTheme() }, ErrorConsumer())
    }

    private fun observeUser() {
        userSubscription?.dispose()
        userSubscription = useCaseFactory.get()
            .observeCurrentUser()
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .filter { it.value != viewState.user }
            .map {
                viewState.user = it.value
                viewState.followStatus = null
            }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({
                view?.showUser(viewState.user)
                loadFollowingStatus()
            }, ErrorConsumer())
    }

    private fun loadFollowingStatus() {
        // A null status means nothing is known yet, so the retry view is shown while the request
        // runs.
        if (viewState.followStatus == null) {
            view?.showRetry()
        }
        followingSubscription?.dispose()
        followingSubscription = useCaseFactory.get()
            .getFollowingPublishers()
            .map { publishers -> publishers.find { it.id == viewState.screen.tabIndex } != null }
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(schedulerFactory.get().computationScheduler())
            // a running follow request decides the state itself
            .filter { !viewState.followInProgress }
            .subscribe({
                viewState.followStatus = it
                view?.setLoading(it)
            }, object : ErrorConsumer() {
                override fun accept(t: Throwable) {
                    super.accept(t)
                    // A failed lookup is shown as not followed instead of as an error.
                    viewState.followStatus = false
                    view?.setLoading(false)
                }
            })
    }

    private fun loadProfile(force: Boolean) {
        // Skips loading only when not forced and a profile is already cached; load() always
        // forces.
        if (!force && viewState.publisherProfile != null) return
        profileSubscription?.dispose()
        profileSubscription = useCaseFactory.get()
            .getPublisherProfile(viewState.screen.tabIndex)
            .subscribeOn(schedulerFactory.get().ioScheduler())
            .observeOn(workerScheduler)
            .map { viewState.publisherProfile = it }
            .observeOn(schedulerFactory.get().computationScheduler())
            .subscribe({ updateZoneTypes() }, object : ErrorConsumer() {
                override fun accept(t: Throwable) {
                    super.accept(t)
                    // A failed profile load shows the empty view, and publisherProfile stays null,
                    // so a later non-forced call tries again.
                    view?.showEmpty()
                }
            })
    }
}
