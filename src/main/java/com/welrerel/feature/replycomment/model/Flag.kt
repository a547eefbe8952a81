/*
 * Wraps a single boolean that is fixed when the object is constructed.
 */
package com.welrerel.feature.replycomment.model

class Flag(val enabled: Boolean)
