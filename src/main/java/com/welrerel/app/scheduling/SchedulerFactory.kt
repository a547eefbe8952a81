package com.welrerel.app.scheduling

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * One accessor per kind of work, so callers choose a scheduler by role. The other names the callers use are defined
 * over them: the main thread (where views are touched), io, and [forTransformer] (work on io, results on the main
 * thread).
 */
interface SchedulerFactory {
    fun ioScheduler(): Scheduler
    fun uiScheduler(): Scheduler
    fun computationScheduler(): Scheduler
    fun newThreadScheduler(): Scheduler

    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    fun main(): Scheduler = uiScheduler()

    fun scheduler(): Scheduler = uiScheduler()

    fun io(): Scheduler = ioScheduler()

    val io: Scheduler get() = ioScheduler()

    /** The background executor that fire-and-forget work subscribes on. */
    val executorSchedulers: Scheduler get() = ioScheduler()

    fun forTransformer(): IoToMain = IoToMain(ioScheduler(), uiScheduler())

    /** Subscribes a stream on [io] and observes it on [main]; Observable and Single streams take it through [compose]. */
    class IoToMain(private val io: Scheduler, private val main: Scheduler) : CompletableTransformer {
        override fun apply(upstream: Completable): CompletableSource = upstream.subscribeOn(io).observeOn(main)

        fun <T> apply(upstream: Observable<T>): Observable<T> = upstream.subscribeOn(io).observeOn(main)

        fun <T> apply(upstream: Single<T>): Single<T> = upstream.subscribeOn(io).observeOn(main)
    }
}

fun <T> Observable<T>.compose(transformer: SchedulerFactory.IoToMain): Observable<T> = transformer.apply(this)

fun <T> Single<T>.compose(transformer: SchedulerFactory.IoToMain): Single<T> = transformer.apply(this)
