/*
 * Dependency-injection component that injects the video detail activity and exposes its presenter,
 * on top of what AccountProvider declares.
 */
package com.welrerel.feature.videodetail

import com.welrerel.di.AccountProvider

interface VideoDetailComponent : AccountProvider {
    fun inject(activity: VideoDetailActivity)
    fun getPresenter(): VideoDetailContract.Presenter
}
