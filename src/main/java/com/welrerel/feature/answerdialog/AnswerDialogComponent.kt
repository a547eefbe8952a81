/*
 * Dagger subcomponent built from AnswerDialogModule that fills the activity's injected fields and
 * supplies its presenter.
 */
package com.welrerel.feature.answerdialog

import com.welrerel.di.AccountProvider
import dagger.Subcomponent

@Subcomponent(
        modules = [
            AnswerDialogModule::class
        ]
)
interface AnswerDialogComponent : AccountProvider {

    fun inject(activity: AnswerDialogActivity)

    fun getPresenter(): AnswerDialogContract.Presenter

}
