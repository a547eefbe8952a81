package com.welrerel.feature.blockzone.addzone


/**
 * The child graph as AddZoneActivity uses it (the AddZoneView that AppComponent.addZoneView returns, under the members this screen calls).
 */
interface AddZoneComponent {
    fun inject(addZoneActivity: AddZoneActivity)
    val presenter: AddZoneContract.Presenter
}
