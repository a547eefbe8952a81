package com.welrerel.device.errors

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The app-wide event bus: screens and services post events, and whoever observes an event's class receives the ones
 * posted after it subscribed.
 */
class EventBus {
    private val subject: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        subject.onNext(event)
    }

    fun <T> observe(type: Class<T>): Observable<T> = subject.ofType(type)
}
