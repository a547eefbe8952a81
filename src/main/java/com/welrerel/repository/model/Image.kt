package com.welrerel.repository.model

/**
 * An image by URL with its size in pixels. A size the server did not send is given by the
 * callers as 0 or -1.
 */
data class Image(
        val url: String,
        val width: Int,
        val height: Int
)
