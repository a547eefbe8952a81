/*
 * Builds the dialog's presenter from Dagger Lazy handles, so the content service and scheduler
 * factory resolve only when the presenter calls get.
 */
package com.welrerel.feature.injection

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import dagger.Lazy

class PersonalDialogModule {
    fun providePresenter(useCaseFactory: Lazy<ContentService>,
                         schedulerFactory: Lazy<SchedulerFactory>
                        ) : PersonalContract.PersonalPresenter =
            PersonalizationPresenter(useCaseFactory,schedulerFactory)
    
}
