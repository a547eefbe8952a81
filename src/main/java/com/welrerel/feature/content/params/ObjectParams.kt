/*
 * Wraps a single nullable value of any type, read-only.
 */
package com.welrerel.feature.content.params

class ObjectParams(val value: Any?)
