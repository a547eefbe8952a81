/*
 * No-op success callback for the zone save after a selection.
 */
package com.welrerel.feature.category

import io.reactivex.functions.Action

object EmptyAddAction : Action {
    override fun run() {
    }
}
