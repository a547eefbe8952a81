package com.welrerel.feature.commentoptiondialog

import a.a_2
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Module
import dagger.Provides

@Module
class CommentOptionDialogModule {
    /**
     * Both factories are passed on as they are. The presenter calls b() on them only when it
     * subscribes or first needs the worker scheduler.
     */
    @Provides
    fun createPresenter(useCaseFactory: a_2<ContentService>,
                        schedulerFactory: a_2<SchedulerFactory>
    ): CommentOptionDialogContract.Presenter {
        return CommentOptionDialogPresenter(useCaseFactory,schedulerFactory)
    }

}
