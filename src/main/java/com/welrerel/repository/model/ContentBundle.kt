package com.welrerel.repository.model

/**
 * Model dung de chua Content (header), Body, va Related Content ( [RelatedContents] )
 */

class ContentBundle(val content: Content, val bodies: List<ContentBody>, val related: RelatedContents?)
