/*
 * No-op completion callback for the layout config save in updateContent.
 */
package com.welrerel.feature.offline.content

import io.reactivex.functions.Action

internal object SetContentAction : Action {
    override fun run() {
    }
}
