package com.welrerel.feature.web

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import com.welrerel.app.theme.ThemeConfig2
import com.welrerel.repository.model.Optional
import com.welrerel.repository.model.User
import com.welrerel.repository.model.theme.Themes
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException
import java.lang.reflect.Proxy

/**
 * The in-app browser's presenter: the page is themed once both the theme config and the themes are
 * read, and a failed config read falls back to the default theme instead of leaving the page
 * unthemed.
 */
class WebPresenterTest {

    private class Page : WebContract.View2 {
        val themes = mutableListOf<ThemeConfig2?>()
        val users = mutableListOf<User?>()
        override fun showTheme(theme: ThemeConfig2?) { themes.add(theme) }
        override fun onUserChanged(user: User?) { users.add(user) }
    }

    private object Now : SchedulerFactory {
        override fun ioScheduler(): Scheduler = Schedulers.trampoline()
        override fun uiScheduler(): Scheduler = Schedulers.trampoline()
        override fun computationScheduler(): Scheduler = Schedulers.trampoline()
        override fun newThreadScheduler(): Scheduler = Schedulers.trampoline()
    }

    /** Answers the three reads the presenter makes; any other call fails the test. */
    private fun service(config: Observable<*>): ContentService =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ContentService::class.java)) { _, method, _ ->
            when (method.name) {
                "observeConfig" -> config
                "getThemes" -> Single.just(Themes(null, null))
                "observeCurrentUser" -> Observable.just(Optional<User>(null))
                else -> throw AssertionError("unexpected call ${method.name}")
            }
        } as ContentService

    @Test
    fun aFailedThemeConfigReadStillThemesThePageAndTellsItTheUser() {
        val presenter = WebPresenter(dagger.Lazy { service(Observable.error<Any>(IOException("offline"))) }, dagger.Lazy { Now })
        presenter.setViewState(ThemeState())
        val page = Page()

        presenter.attachView(page)

        assertEquals(listOf<ThemeConfig2?>(null), page.themes)
        assertEquals(listOf<User?>(null), page.users)
    }
}
