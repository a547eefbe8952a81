/*
 * Event that pairs a reply-comment screen with the object that sent it.
 */
package com.welrerel.feature.videodetail.events

import com.welrerel.feature.replycomment.ReplyCommentScreen

class ReplyCommentEvent(val replyCommentScreen: ReplyCommentScreen, val sender: Any)
