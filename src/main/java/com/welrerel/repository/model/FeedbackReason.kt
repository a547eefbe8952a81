package com.welrerel.repository.model

/**
 * Model cho bao cao vi pham noi dung
 */

class FeedbackReason(val type: String?, val content: String?)
