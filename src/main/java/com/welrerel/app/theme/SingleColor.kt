/*
 * Wraps one theme color that may be null.
 */
package com.welrerel.app.theme

class SingleColor(val color: Int?)
