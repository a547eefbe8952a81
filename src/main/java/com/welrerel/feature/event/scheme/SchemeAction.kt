/*
 * Pairs a scheme string with optional parameters of any type.
 */
package com.welrerel.feature.event.scheme

class SchemeAction(val scheme: String, val params: Any?)
