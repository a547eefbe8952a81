/*
 * Supplies the zone content presenter and injects ZoneContentActivity's fields.
 */
package com.welrerel.feature.offline.zonecontent

interface ZoneContentComponent {
    val presenter: ZoneContentContract.ZoneContentPresenter

    fun inject(zoneMenuActivity: ZoneContentActivity)
}
