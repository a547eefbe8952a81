package com.welrerel.app.scheduling

import io.reactivex.n

/**
 * One accessor per kind of work, so callers choose a scheduler by role.
 */
interface SchedulerFactory {
    fun ioScheduler(): n
    fun uiScheduler(): n
    fun computationScheduler(): n
    fun newThreadScheduler(): n
}
