/*
 * Reports a load outcome of success, empty or failure, with its sender.
 */
package com.welrerel.feature.videodetail.events

class StatusEvent(val status: StatusEvent.LoadStatus, val sender: Any) {
    enum class LoadStatus {
        SUCCESS,
        EMPTY,
        FAIL
    }
}
