package com.welrerel.feature.videodetailrelated


/**
 * The child graph as VideoDetailRelatedFragment uses it (the VideoDetailRelatedView that AppComponent.videoDetailRelatedView returns, under the members this screen calls).
 */
interface VideoDetailRelatedComponent {
    fun getPresenter(): VideoDetailRelatedContract.Presenter
    fun inject(videoDetailRelatedFragment: VideoDetailRelatedFragment)
}
