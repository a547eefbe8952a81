/*
 * No-op completion callback for the unfollow request sent when content opens.
 */
package com.welrerel.feature.spotlightpopupdialog

import io.reactivex.functions.Action

internal object ContentRemoveCompleteAction: Action {
    override fun run() {
    }
}
