package com.welrerel.repository.model

/**
 * Model dai dien cho anh trong Body cua Content
 */

class ContentImage(val content: String, val width: Int, val height: Int, val subtype: String?, val blockId: String?) : ContentBody
