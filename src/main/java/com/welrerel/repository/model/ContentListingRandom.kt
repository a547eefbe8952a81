package com.welrerel.repository.model

/**
 * Model cho danh sach noi dung
 */

class ContentListingRandom(val position: Int, val contents: List<Content>, val maxShow: Int, val allowReport: Boolean, val random: Boolean)
