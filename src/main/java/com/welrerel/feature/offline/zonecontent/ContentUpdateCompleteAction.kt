/*
 * Empty completion callback, passed as the success handler when content is marked saved.
 */
package com.welrerel.feature.offline.zonecontent

import io.reactivex.functions.Action

internal object ContentUpdateCompleteAction : Action {
    override fun run() {
    }
}
