/*
 * Contract for sinks that record one TaggedValue per track call.
 */
package com.welrerel.data.analytics

interface Analytics {
    fun track(data: TaggedValue)
}
