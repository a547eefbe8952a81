/*
 * Declares the injection point for the image activity and exposes its presenter.
 */
package com.welrerel.feature.image

interface ImageComponent {
    fun inject(activity: ImageActivity)
    val presenter: ImageContract.Presenter
}
