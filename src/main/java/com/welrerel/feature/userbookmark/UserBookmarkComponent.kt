package com.welrerel.feature.userbookmark

/**
 * The child graph as its screen names it: the BookmarkView that AppComponent returns.
 */
interface UserBookmarkComponent : BookmarkView
