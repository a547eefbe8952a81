/*
 * Wraps one nullable value, fixed at construction and returned by getValue.
 */
package com.welrerel.feature.webtab.holder

class ValueHolder(private val value: Any?) {
    fun getValue(): Any? {
        return value
    }
}
