/*
 * Wraps a single Content in an object of its own type.
 */
package com.welrerel.feature.zonecontenttab.event

import com.welrerel.repository.model.Content

class ContentHolder(val content: Content)
