package com.welrerel.repository.model

/**
 * Model dai dien cho van ban trong Body cua Content
 */

class ContentText(val content: String, val subtype: String?, val blockId: String?) : ContentBody
