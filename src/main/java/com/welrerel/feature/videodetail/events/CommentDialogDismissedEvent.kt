package com.welrerel.feature.videodetail.events

/**
 * Posted when the comment box shown as a dialog is dismissed.
 */
class CommentDialogDismissedEvent
