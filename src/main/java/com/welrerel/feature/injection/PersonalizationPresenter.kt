/*
 * Drives the personalization screen. On attach it first renders whatever user, setting and theme
 * state the model already holds, then subscribes to the config, setting, themes and current-user
 * streams. Each stream stores its new value in the shared model on a worker scheduler, then
 * switches to the computation scheduler to refresh the category, banner or user info on the view.
 * setGender sends the chosen year and gender as one update, and onDestroy releases every
 * subscription.
 */
package com.welrerel.feature.injection

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.mvp.BasePresenter
import com.welrerel.repository.model.config.NewThemeConfig
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import dagger.Lazy
import java.util.Calendar
import java.util.TimeZone

class PersonalizationPresenter(
    private val _UseCaseFactory: Lazy<ContentService>,
    private val _SchedulerFactory: Lazy<SchedulerFactory>
) : BasePresenter<PersonalContract.PersonalView, PersonalizationModel>(), PersonalContract.PersonalPresenter {

    /**
     * Created on first use and shared by all four streams, which write the model on it before
     * switching to the computation scheduler for view calls.
     */
    private val _WorkerScheduler: Scheduler by lazy {
        _SchedulerFactory.get().newThreadScheduler()
    }

    /**
     * Each handle is disposed before its stream is resubscribed, so a repeated attach never leaves
     * two subscriptions writing the same field.
     */
    private var themeDisposable: Disposable? = null
    private var settingDisposable: Disposable? = null
    private var themesDisposable: Disposable? = null
    private var userDisposable: Disposable? = null
    private var birthdayDisposable: Disposable? = null

    override fun attachView(view: PersonalContract.PersonalView) {
        super.attachView(view)
        // Shows state already in the model before any stream emits.
        applyTheme()
        applyBanner()

        observeThemeConfig()
        observeSetting()
        observeThemes()
        observeUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        themeDisposable?.dispose()
        settingDisposable?.dispose()
        themesDisposable?.dispose()
        userDisposable?.dispose()
        birthdayDisposable?.dispose()
    }

    /**
     * Null while either the themes or the theme config is missing.
     */
    override fun getCategory() =
        viewState.themes?.getTheme(viewState.themeConfig?.theme)

    override fun getBirthYear() = viewState.year

    override fun setBirthYear(year: Int?) {
        viewState.year = year
    }


    override fun setGender(gender: Int) {
        // Nothing is sent until a birth year is set, either by the view or by observeUser.
        viewState.year?.let { year ->
            // Start of January 1st of the birth year (GMT), in seconds
            val birthday = Calendar.getInstance().apply {
                timeZone = TimeZone.getTimeZone("GMT")
                set(year, 0, 1, 0, 0, 0)
            }.time.time / 1000

            // Cancels a still-running update, so only the latest call reports back to the view.
            with(birthdayDisposable) {
                if (this != null)
                    dispose()
            }
            birthdayDisposable = _UseCaseFactory.get().updateNotificationStatus(birthday, gender)
                .subscribeOn(_SchedulerFactory.get().ioScheduler())
                .observeOn(_SchedulerFactory.get().computationScheduler())
                .subscribe({
                    view?.onSubmitSuccess()
                }, object : ErrorConsumer() {
                    override fun accept(t: Throwable) {
                        super.accept(t)
                        view?.showUpdateError()
                    }
                })
        }
    }

    private fun applyTheme() {
        val themes = viewState.themes
        val theme = viewState.themeConfig

        if (themes != null && theme != null) {
            // getTheme may return null, and then the view keeps its current category.
            themes.getTheme(theme.theme)?.let { view?.showCategory(it) }
        }
    }

    private fun applyBanner() {
        viewState.setting?.personalSetting?.let { personalSetting ->
            viewState.user?.let { user ->
                val banner = if (user.encode == null) personalSetting.banner2 else personalSetting.banner1
                view?.showBanner(banner)
            }
        }
    }

    private fun observeThemeConfig() {
        themeDisposable?.dispose()
        themeDisposable = _UseCaseFactory.get().observeConfig(NewThemeConfig::class.java)
            .onErrorResumeNext(ThemeConfigFallback.instance)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.themeConfig }
            .map { viewState.themeConfig = it }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                applyTheme()
            }, ErrorConsumer())
    }

    private fun observeSetting() {
        settingDisposable?.dispose()
        settingDisposable = _UseCaseFactory.get().getSetting(false)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .map {
                // True only for the first setting, so the banner is applied from here once; later
                // settings are stored without a view call.
                val isNew = viewState.setting == null

                viewState.setting = it

                isNew
            }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                if (it) {
                    applyBanner()
                }
            }, ErrorConsumer())
    }

    private fun observeThemes() {
        themesDisposable?.dispose()
        themesDisposable = _UseCaseFactory.get().getThemes(false)
            .onErrorResumeNext(ThemesFallback.instance)
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it != viewState.themes }
            .map { viewState.themes = it }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                applyTheme()
            }, ErrorConsumer())
    }

    private fun observeUser() {
        userDisposable?.dispose()
        userDisposable = _UseCaseFactory.get().observeCurrentUser()
            .subscribeOn(_SchedulerFactory.get().ioScheduler())
            .observeOn(_WorkerScheduler)
            .filter { it.value != viewState.user }
            .map { viewState.user = it.value }
            .observeOn(_SchedulerFactory.get().computationScheduler())
            .subscribe({
                // Genders 1 and 2 take their year from the account; any other value, including
                // null, goes to the fallback branch.
                when (viewState.user?.gender) {
                    1 -> {
                        viewState.year = viewState.user?.year
                        view?.showUserInfo(1, viewState.user?.year)
                    }
                    2 -> {
                        viewState.year = viewState.user?.year
                        view?.showUserInfo(2, viewState.user?.year)
                    }
                    else -> {
                        // No gender on the account: fall back to the Zalo profile
                        if (viewState.user?.genderZalo == 2) {
                            view?.showUserInfo(2, null)
                        } else {
                            view?.showUserInfo(1, null)
                        }
                        // The fallback year is sent in a second call with a null gender. Without a
                        // yearZalo, the year in the model stays as it was.
                        viewState.user?.yearZalo?.let { yearZalo ->
                            viewState.year = yearZalo
                            view?.showUserInfo(null, yearZalo)
                        }
                    }
                }
                // Copied in every branch; the banner is then refreshed because it depends on the
                // user.
                viewState.modifiedDate = viewState.user?.modifiedDate
                applyBanner()
            }, ErrorConsumer())
    }
}
