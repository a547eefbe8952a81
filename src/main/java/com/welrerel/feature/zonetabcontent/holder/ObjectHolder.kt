/*
 * Wraps any value, possibly null, in a read-only holder object.
 */
package com.welrerel.feature.zonetabcontent.holder

class ObjectHolder(val value: Any?)
