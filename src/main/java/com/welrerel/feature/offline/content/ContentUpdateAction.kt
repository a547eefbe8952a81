/*
 * No-op completion callback used when updateContent marks content as saved.
 */
package com.welrerel.feature.offline.content

import io.reactivex.functions.Action

internal object ContentUpdateAction : Action {
    override fun run() {
    }
}
