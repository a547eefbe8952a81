/*
 * Exposes the video content presenter and attaches a VideoContentActivity; also an
 * AccountProvider.
 */
package com.welrerel.feature.videocontent

import com.welrerel.di.AccountProvider

interface VideoContentView : AccountProvider {
    fun getPresenter(): VideoContentContract.Presenter
    fun attach(videoContentActivity: VideoContentActivity)
}
