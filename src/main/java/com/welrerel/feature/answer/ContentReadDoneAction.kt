/*
 * Empty completion callback for setContentSaved in reportContent.
 */
package com.welrerel.feature.answer

import io.reactivex.functions.Action

object ContentReadDoneAction : Action {
    override fun run() {
    }
}
