/*
 * Event pairing a clicked spotlight content with its list position.
 */
package com.welrerel.feature.spotlight.event

import com.welrerel.repository.model.SpotlightContent

class SpotlightClickEvent(val content: SpotlightContent,
                          val position: Int)
