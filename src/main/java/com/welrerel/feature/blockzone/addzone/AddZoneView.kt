/*
 * Lets a host get the screen's presenter and be handed the AddZoneActivity.
 */
package com.welrerel.feature.blockzone.addzone

interface AddZoneView {
    fun getPresenter(): AddZoneContract.Presenter
    fun setActivity(activity: AddZoneActivity)
}
