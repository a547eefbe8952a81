/*
 * Event with no payload; its type alone is the whole message.
 */
package com.welrerel.feature.comment.event

class CommentDismissEvent
