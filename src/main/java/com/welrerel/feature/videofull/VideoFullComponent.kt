package com.welrerel.feature.videofull

import com.welrerel.di.AccountProvider

/**
 * The full-screen video screen's child graph: its presenter, the activity's fields, and the account
 * for the dialogs it opens.
 */
interface VideoFullComponent : AccountProvider {
    fun presenter(): VideoFullContract.Presenter
    fun inject(activity: VideoFullActivity)
}
