/*
 * Dagger module whose one provider builds a new presenter on each request. It passes the content
 * service and scheduler factory as Lazy, so neither is obtained until the presenter first calls
 * get on it.
 */
package com.welrerel.feature.commentoptiondialog

import dagger.Lazy
import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Module
import dagger.Provides

@Module
class CommentOptionDialogModule {
    @Provides
    fun createPresenter(useCaseFactory: Lazy<ContentService>,
                        schedulerFactory: Lazy<SchedulerFactory>
    ): CommentOptionDialogContract.Presenter {
        return CommentOptionDialogPresenter(useCaseFactory,schedulerFactory)
    }

}
