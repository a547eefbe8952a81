/*
 * Event carrying the VideoContent of a card whose full view was tapped.
 */
package com.welrerel.feature.zonevideotab.event

import com.welrerel.repository.model.VideoContent

class OpenVideoEvent(val videoContent: VideoContent)
