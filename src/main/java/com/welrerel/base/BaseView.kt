package com.welrerel.base

/** A screen's view side (AnswerFragment, ReplyCommentFragment); they take no members from it. */
interface BaseView
