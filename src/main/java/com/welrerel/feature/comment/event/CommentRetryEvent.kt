/*
 * Payload-free event; receivers act on its type, not on any data.
 */
package com.welrerel.feature.comment.event

class CommentRetryEvent
