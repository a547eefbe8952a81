/*
 * Exposes the spotlight presenter and injects dependencies into a SpotlightActivity.
 */
package com.welrerel.feature.spotlight

interface SpotlightComponent {

    fun presenter(): SpotlightContract.SpotlightPresenter

    fun inject(spotlightActivity: SpotlightActivity)

}
