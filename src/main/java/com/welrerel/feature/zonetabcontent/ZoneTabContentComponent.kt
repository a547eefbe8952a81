package com.welrerel.feature.zonetabcontent

/**
 * The zone tab's child graph: its presenter and the fragment's fields.
 */
interface ZoneTabContentComponent {
    fun presenter(): ZoneTabContentContract.Presenter
    fun inject(fragment: ZoneTabContentFragment)
}
