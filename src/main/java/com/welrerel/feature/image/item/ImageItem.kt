package com.welrerel.feature.image.item

/**
 * One page of the image viewer: the image's url and its size in pixels.
 */
class ImageItem(val url: String, val width: Int, val height: Int)
