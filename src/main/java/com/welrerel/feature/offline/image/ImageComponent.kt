/*
 * Supplies the image presenter and injects an ImageActivity's dependencies.
 */
package com.welrerel.feature.offline.image

interface ImageComponent {
    val presenter: BookmarkZoneContract.Presenter
    fun inject(activity: ImageActivity)
}
