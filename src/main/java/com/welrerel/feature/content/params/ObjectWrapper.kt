/*
 * Same shape as ObjectParams: one read-only, nullable value of any type.
 */
package com.welrerel.feature.content.params

class ObjectWrapper(val value: Any?)
