package com.welrerel.feature.setting

import a.a_2
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class SettingModule {

    /**
     * Each call builds a new presenter from the two supplied factories.
     */
    fun createPresenter(useCaseFactory: a_2<ContentService>, schedulerFactory: a_2<SchedulerFactory>): SettingContract.SettingPresenter = SettingPresenter(useCaseFactory, schedulerFactory)
}
