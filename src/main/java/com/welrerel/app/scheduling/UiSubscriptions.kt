package com.welrerel.app.scheduling

import com.welrerel.device.errors.ErrorConsumer
import com.welrerel.repository.model.config.NewThemeConfig
import com.welrerel.repository.model.theme.Themes
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/*
 * Subscriptions that the presenters share: the work runs on the io scheduler, a value reaches its callback on the ui
 * scheduler, and a failure goes to ErrorConsumer.
 */

fun <T> Observable<T>.followOnUi(schedulers: SchedulerFactory, onNext: (T) -> Unit): Disposable =
        subscribeOn(schedulers.ioScheduler()).observeOn(schedulers.uiScheduler()).subscribe(Consumer { onNext(it) }, ErrorConsumer())

fun <T> Single<T>.followOnUi(schedulers: SchedulerFactory, onSuccess: (T) -> Unit): Disposable =
        subscribeOn(schedulers.ioScheduler()).observeOn(schedulers.uiScheduler()).subscribe(Consumer { onSuccess(it) }, ErrorConsumer())

/** Runs the call on the io scheduler, for its effect only. */
fun Completable.runOnIo(schedulers: SchedulerFactory): Disposable =
        subscribeOn(schedulers.ioScheduler()).subscribe(Action {}, ErrorConsumer())

/** Follows the theme config and the themes (an unreadable theme list counts as none); [then] runs after each value is kept. */
fun followTheme(service: ContentService, schedulers: SchedulerFactory, keepThemeConfig: (NewThemeConfig) -> Unit,
        keepThemes: (Themes) -> Unit, then: () -> Unit): List<Disposable> = listOf(
        service.observeConfig(NewThemeConfig::class.java).followOnUi(schedulers) { keepThemeConfig(it); then() },
        service.getThemes(false).onErrorResumeNext { _: Throwable -> Single.just(Themes(null, null)) }
                .followOnUi(schedulers) { keepThemes(it); then() })
