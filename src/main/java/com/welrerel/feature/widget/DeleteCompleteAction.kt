/*
 * Completion callback that does nothing, passed when a widget's stored config removal finishes.
 */
package com.welrerel.feature.widget

import io.reactivex.functions.Action

internal object DeleteCompleteAction : Action {
    override fun run() {
    }
}
