/*
 * Stores one timestamp, one Long and one Int, each with a getter and setter.
 */
package com.welrerel.repository.api

interface TimestampStore {
    fun getTimestamp(): Long
    fun setTimestamp(timestamp: Long)
    fun getLongValue(): Long
    fun setLongValue(value: Long)
    fun getIntValue(): Int
    fun setIntValue(value: Int)
}
