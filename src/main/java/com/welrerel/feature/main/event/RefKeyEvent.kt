package com.welrerel.feature.main.event

/**
 * The campaign reference key of a first launch from a campaign link, also kept under the campaign's key in the app's
 * preferences.
 */
class RefKeyEvent(val refKey: String)
