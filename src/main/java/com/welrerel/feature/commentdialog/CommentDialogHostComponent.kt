package com.welrerel.feature.commentdialog

/**
 * The comment dialog activity's child graph, built from its DialogModule.
 */
interface CommentDialogHostComponent : CommentDialogComponent
