package com.welrerel.app.theme

/**
 * Colors of the suggested-publisher item ("item_suggest_publisher").
 * The constructor takes the slots in the order the theme conversion fills them; each slot is
 * read under its color role, and a null slot falls back to the default of its resolver.
 */
class ElevationStyle(
        title: Int?,
        content: List<Int>?,
        process: Int?,
        processBg: Int?,
        processView: Int?
) {
    val fill: Int? = title
    val layers: List<Int>? = content
    val cornerColor: Int? = process
    val stroke: Int? = processBg
    val outline: Int? = processView
}
