/*
 * Wraps a single Int in a read-only holder object.
 */
package com.welrerel.feature.zonetabcontent.holder

class IntHolder(val value: Int)
