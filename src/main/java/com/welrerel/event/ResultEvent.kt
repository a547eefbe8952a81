package com.welrerel.event

/**
 * A success flag with an untyped payload that may be null.
 */
class ResultEvent(val success: Boolean, val data: Any?) {
    /** The sender ([data]) and the flag ([success]), under the names ZoneTabContentFragment reads. */
    val from: Any? get() = data
    val result: Boolean get() = success
}
