/*
 * Passes each tracked value to every wrapped Analytics, in constructor argument order.
 */
package com.welrerel.data.analytics

class CompositeAnalytics(private vararg val analyticses: Analytics) : Analytics {
    override fun track(data: TaggedValue) {
        analyticses.forEach {
            it.track(data)
        }
    }
}
