/*
 * Wraps a single Int in a read-only property.
 */
package com.welrerel.feature.content.params

class IntParams(val value: Int)
