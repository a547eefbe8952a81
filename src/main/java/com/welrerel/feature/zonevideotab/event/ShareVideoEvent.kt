/*
 * Event carrying the VideoContent of a card whose share view was tapped.
 */
package com.welrerel.feature.zonevideotab.event

import com.welrerel.repository.model.VideoContent

class ShareVideoEvent(val videoContent: VideoContent)
