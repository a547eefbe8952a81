/*
 * Exposes a presenter and accepts the fragment it works with.
 */
package com.welrerel.feature.videodetailrelated

interface VideoDetailRelatedView {
    fun setFragment(fragment: VideoDetailRelatedFragment)

    val presenter: VideoDetailRelatedContract.Presenter
}
