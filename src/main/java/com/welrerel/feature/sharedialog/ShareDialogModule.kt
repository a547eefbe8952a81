package com.welrerel.feature.sharedialog

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory

class ShareDialogModule {
    fun createPresenter(useCaseFactory: a.a_2<ContentService>,
                        schedulerFactory: a.a_2<SchedulerFactory>
    ): ShareDialogContract.Presenter = SharePresenter(useCaseFactory, schedulerFactory)
}
