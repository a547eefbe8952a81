/*
 * Returns the strings in turn, restarting after the last; null for a null or empty list.
 */
package com.welrerel.feature.comment

class CyclicStringPicker(private val items: List<String>?) {
    private var index = 0
    fun next(): String? {
        return if (items == null || items.isEmpty()) null
        else {
            if (index == items.size) index = 0
            items[index++]
        }
    }
}
