/*
 * Event that pairs a video item with the object that sent it.
 */
package com.welrerel.feature.videodetail.events

import com.welrerel.feature.zonevideotab.item.VideoItem

class ItemSenderEvent(val item: VideoItem, val sender: Any)
