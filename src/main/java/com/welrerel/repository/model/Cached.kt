/*
 * Holds one nullable value with a start time set at construction; isValid holds while under
 * timeToLive milliseconds have passed, and update restarts that time only when isTimeReset is
 * true.
 */
package com.welrerel.repository.model

class Cached<out T>(val timeToLive: Long) {

    private var time = System.currentTimeMillis()

    private var cachedValue: T? = null

    val value: T?
        get() = cachedValue

    val isValid: Boolean
        get() = System.currentTimeMillis() - time < timeToLive

    fun update(value: @UnsafeVariance T?, isTimeReset: Boolean) {
        this.cachedValue = value
        if (isTimeReset)
            time = System.currentTimeMillis()
    }
}
