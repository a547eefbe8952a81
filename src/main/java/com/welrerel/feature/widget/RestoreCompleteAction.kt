/*
 * Completion callback that does nothing, passed when a restored widget's stored data is moved to
 * its new id.
 */
package com.welrerel.feature.widget

import io.reactivex.functions.Action

internal object RestoreCompleteAction : Action {
    override fun run() {
    }
}
