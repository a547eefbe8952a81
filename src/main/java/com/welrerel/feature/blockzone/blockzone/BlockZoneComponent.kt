package com.welrerel.feature.blockzone.blockzone

/**
 * The block-zone screen's child graph: its presenter and the activity's fields.
 */
interface BlockZoneComponent {
    fun getPresenter(): BlockZoneContract.Presenter
    fun inject(activity: BlockZoneActivity)
}
