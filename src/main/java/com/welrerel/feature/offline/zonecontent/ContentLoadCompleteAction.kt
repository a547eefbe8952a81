/*
 * Empty completion callback, passed as the success handler when a layout config is saved.
 */
package com.welrerel.feature.offline.zonecontent

import io.reactivex.functions.Action

internal object ContentLoadCompleteAction : Action {
    override fun run() {
    }
}
