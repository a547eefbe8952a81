/*
 * Builds the dialog's presenter by handing both lazily resolved dependencies straight to
 * FeedbackDialogPresenter.
 */
package com.welrerel.feature.feedbackdialog

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class FeedbackPresenterProvider {
    fun createPresenter(useCaseFactory: Lazy<ContentService>, schedulerFactory: Lazy<SchedulerFactory>): FeedbackDialogContract.Presenter {
        return FeedbackDialogPresenter(useCaseFactory, schedulerFactory)
    }
}
