package com.welrerel.feature.publisher

import io.reactivex.functions.Action

internal object AddZoneCompletion : Action {
    override fun run() {
        // nothing to do once the zones are saved
    }
}
