/*
 * Declares a view that exposes its presenter and renders into a ZoneTabVideoFragment.
 */
package com.welrerel.feature.zonetabvideo

interface ZoneTabVideoView {
    val presenter: ZoneTabVideoContract.Presenter
    fun render(fragment: ZoneTabVideoFragment)
}
