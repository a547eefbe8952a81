/*
 * Empty completion callback for saveLayoutConfig in reportContent.
 */
package com.welrerel.feature.answer

import io.reactivex.functions.Action

object ContentRequestDoneAction : Action {
    override fun run() {
    }
}
