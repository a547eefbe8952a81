/*
 * Builds the settings presenter from a lazily provided content service and scheduler factory,
 * passing both Lazy wrappers on without resolving them.
 */
package com.welrerel.feature.setting

import dagger.Lazy
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class SettingModule {

    fun createPresenter(useCaseFactory: Lazy<ContentService>, schedulerFactory: Lazy<SchedulerFactory>): SettingContract.SettingPresenter = SettingPresenter(useCaseFactory, schedulerFactory)
}
