/*
 * No-op success callback for the zone save after removing a bookmark.
 */
package com.welrerel.feature.category

import io.reactivex.functions.Action

object EmptyRemoveAction : Action {
    override fun run() {
    }
}
