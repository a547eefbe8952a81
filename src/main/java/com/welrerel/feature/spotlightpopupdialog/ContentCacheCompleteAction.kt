/*
 * No-op completion callback for the content-save request made on content click.
 */
package com.welrerel.feature.spotlightpopupdialog

import io.reactivex.functions.Action

internal object ContentCacheCompleteAction : Action {
    override fun run() {
    }
}
