/*
 * Injects AddZoneActivity and supplies its presenter; the activity builds it with AddZoneModule.
 */
package com.welrerel.feature.offline.addzone

interface AddZoneComponent {
    fun inject(activity: AddZoneActivity)
    fun getPresenter(): AddZoneContract.AddZonePresenter
}
