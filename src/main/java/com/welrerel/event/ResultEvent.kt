package com.welrerel.event

/**
 * A success flag with an untyped payload that may be null.
 */
class ResultEvent(val success: Boolean, val data: Any?)
