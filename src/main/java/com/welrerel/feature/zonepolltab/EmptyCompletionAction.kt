/*
 * A completion callback that does nothing, for calls whose finishing needs no reaction.
 */
package com.welrerel.feature.zonepolltab

import io.reactivex.functions.Action

internal object EmptyCompletionAction : Action {
    override fun run() {

    }
}
