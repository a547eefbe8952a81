/*
 * Exposes the user zone presenter and injects into a UserZoneFragment.
 */
package com.welrerel.feature.userzone

interface UserZoneComponent {
    val presenter: UserZoneContract.Presenter
    fun inject(view: UserZoneFragment)

}
