package com.welrerel.feature.injection

import com.welrerel.app.scheduling.ContentService
import com.welrerel.app.scheduling.SchedulerFactory
import provider.Provider2

class PersonalDialogModule {
    /**
     * Each call builds a new presenter from the two providers, sharing no state.
     */
    fun providePresenter(useCaseFactory: Provider2<ContentService>,
                         schedulerFactory: Provider2<SchedulerFactory>
                        ) : PersonalContract.PersonalPresenter =
            PersonalizationPresenter(useCaseFactory,schedulerFactory)
    
}
