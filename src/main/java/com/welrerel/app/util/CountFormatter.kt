package com.welrerel.app.util

/**
 * Short counts for the comment and answer badges: 999 as is, 1200 as "1.2K", 3400000 as "3.4M".
 */
object CountFormatter {

    @JvmStatic
    fun format(count: Int): String = format(count.toLong())

    @JvmStatic
    fun format(count: Long): String = when {
        count < 1_000 -> count.toString()
        count < 1_000_000 -> short(count, 1_000, "K")
        else -> short(count, 1_000_000, "M")
    }

    // One decimal, rounded down, without a trailing ".0".
    private fun short(count: Long, unit: Long, suffix: String): String {
        val tenths = count * 10 / unit
        return if (tenths % 10 == 0L) "${tenths / 10}$suffix" else "${tenths / 10}.${tenths % 10}$suffix"
    }
}
