package com.welrerel.app.scheduling

import io.reactivex.Scheduler

/**
 * One accessor per kind of work, so callers choose a scheduler by role.
 */
interface SchedulerFactory {
    fun ioScheduler(): Scheduler
    fun uiScheduler(): Scheduler
    fun computationScheduler(): Scheduler
    fun newThreadScheduler(): Scheduler
}
