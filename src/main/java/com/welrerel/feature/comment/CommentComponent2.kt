package com.welrerel.feature.comment

/**
 * The child graph as its screen names it: the CommentFragmentComponent that AppComponent returns.
 */
interface CommentComponent2 : CommentFragmentComponent
