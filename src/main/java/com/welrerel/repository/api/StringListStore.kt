/*
 * Appends single strings and reads back the whole stored list.
 */
package com.welrerel.repository.api

interface StringListStore {
    fun addString(value: String)
    fun getStrings(): List<String>
}
