package com.welrerel.event

/**
 * Event holding a row index and a column index.
 */
class PositionEvent(val row: Int, val column: Int)
