package com.welrerel.event.list

/** How many items of a list in selection mode are selected, and how many were deleted. */
data class ListCountEvent(val selectedCount: Int, val deletedCount: Int)
