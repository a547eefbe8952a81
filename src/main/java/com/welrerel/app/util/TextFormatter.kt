package com.welrerel.app.util

/** The text formatter under the name some callers import: one thing with [com.welrerel.app.text.TextFormatter]. */
typealias TextFormatter = com.welrerel.app.text.TextFormatter
