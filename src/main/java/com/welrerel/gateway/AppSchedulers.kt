/*
 * Supplies the RxJava schedulers behind SchedulerFactory: I/O work goes to Schedulers.io(), UI
 * work goes to the Android main thread, and the other two methods map as written.
 */
package com.welrerel.gateway

import com.welrerel.app.scheduling.SchedulerFactory
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AppSchedulers : SchedulerFactory {
    override fun ioScheduler(): Scheduler = Schedulers.io()

    override fun uiScheduler(): Scheduler = AndroidSchedulers.mainThread()

    override fun computationScheduler(): Scheduler = AndroidSchedulers.mainThread()

    override fun newThreadScheduler(): Scheduler = Schedulers.single()
}
