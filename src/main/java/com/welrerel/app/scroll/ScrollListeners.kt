package com.welrerel.app.scroll

import com.welrerel.app.pagination.LoadMoreScrollListener
import com.welrerel.app.pagination.ScrollDirectionListener

/** The load-more listener under the name the comment list uses: one thing with [LoadMoreScrollListener]. */
typealias EndlessScrollListener = LoadMoreScrollListener

/** The scroll-direction listener under the names the comment screens use: one thing with [ScrollDirectionListener]. */
typealias ThresholdScrollListener = ScrollDirectionListener

typealias HideOnScrollListener = ScrollDirectionListener
