package com.welrerel.feature.spotlightpopupdialog

import io.reactivex.functions.Action

/**
 * Empty completion callback for saveLayoutConfig; success needs no follow-up.
 */
internal object SpotlightPopupShowCompleteAction : Action {
    override fun run() {
    }
}
