/*
 * Event a row emits when tapped, carrying its comment and the item's liked flag.
 */
package com.welrerel.feature.usercomment.event

import com.welrerel.repository.model.Comment

class CommentTapEvent(val comment: Comment, val liked: Boolean)
