/*
 * Gives the activity its presenter and fills its injected fields, and also provides account
 * access.
 */
package com.welrerel.feature.zonequestion

import com.welrerel.di.AccountProvider

interface ZoneQuestionComponent : AccountProvider {
    val presenter: ZoneQuestionContract.Presenter
    fun inject(activity: ZoneQuestionActivity)
}
