/*
 * Carries the checked flag that bookmark view holders post to their event subject.
 */
package com.welrerel.feature.userbookmark.event

class BookmarkEvent(val checked: Boolean)
