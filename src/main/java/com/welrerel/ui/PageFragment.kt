package com.welrerel.ui

/** A fragment shown as a page of a screen (CommentFragment); it takes no members from it. */
interface PageFragment
