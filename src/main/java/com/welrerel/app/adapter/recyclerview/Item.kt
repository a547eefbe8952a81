package com.welrerel.app.adapter.recyclerview

/** A list item under the name some screens use: one thing with [ListItem]. */
typealias Item = ListItem
