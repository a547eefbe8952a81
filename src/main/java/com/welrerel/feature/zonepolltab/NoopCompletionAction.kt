/*
 * A completion callback that does nothing, passed as the success handler of fire-and-forget
 * requests.
 */
package com.welrerel.feature.zonepolltab

import io.reactivex.functions.Action

internal object NoopCompletionAction : Action {
    override fun run() {

    }
}
